/*
 * Recursive-descent evaluator: Sum handles + and -, Product handles * and /, and Factor handles
 * signs, brackets, numbers and names, each reading text onward from pos. Evaluate resets text and
 * pos on each call, so one Calculator can be reused but not used by two evaluations at once.
 */
package lwst;

import Common.Convert;
import Tables.EWSTable;

/**
 * Evaluates the arithmetic typed into a sheet's cells: numbers, + - * / and brackets, the
 * project's variables by name, "name<=>expression" (the expression's value) and a leading "="
 * (a value typed over a column's formula).
 */
public class Calculator {
	public TableData td;
	String text;
	int pos;

	public Calculator(TableData td) {
		this.td = td;
	}

	public double Evaluate(String expression) {
		if (expression == null) return 0;
		String s = expression.trim();
		int assign = s.indexOf("<=>");
		// Only what follows "<=>" is evaluated.
		if (assign > 0) s = s.substring(assign + 3).trim();
		if (s.startsWith("=")) s = s.substring(1);
		// Commas are dropped, so "1,250*2" is 2500.
		text = s.replace(",", "");
		pos = 0;
		try {
			double v = Sum();
			// Leftover text means the expression did not fully parse; the trimmed string is then
			// read as a plain number by Convert.
			return pos < text.length() ? Convert.StringToDouble(s) : v;
		} catch (RuntimeException e) {
			// Any parse error, such as a missing ")" or an unexpected symbol, gives 0.
			return 0;
		}
	}

	double Sum() {
		double v = Product();
		while (true) {
			Skip();
			if (At('+')) v += Product();
			else if (At('-')) v -= Product();
			else return v;
		}
	}

	double Product() {
		double v = Factor();
		while (true) {
			Skip();
			if (At('*')) v *= Factor();
			else if (At('/')) {
				double d = Factor();
				// Division by zero gives 0 rather than infinity: "5/0" is 0 and "5/0+1" is 1.
				v = d == 0 ? 0 : v / d;
			} else return v;
		}
	}

	double Factor() {
		Skip();
		if (At('-')) return -Factor();
		if (At('+')) return Factor();
		if (At('(')) {
			double v = Sum();
			Skip();
			if (!At(')')) throw new IllegalArgumentException(text);
			return v;
		}
		int start = pos;
		// A number is a run of digits and dots; a second dot makes parseDouble throw, so Evaluate
		// returns 0.
		if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
			return Double.parseDouble(text.substring(start, pos));
		}
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
		if (start == pos) throw new IllegalArgumentException(text);
		return Variable(text.substring(start, pos));
	}

	/** A variable of the sheet's project; an unknown name is 0. */
	double Variable(String name) {
		// The topmost master sheet's project is tried first, then this sheet's own project.
		TableData top = td == null ? null : td.TopMostMasterWS();
		if (top != null && top.ltable instanceof EWSTable && ((EWSTable) top.ltable).thisProject != null) {
			Object v = ((EWSTable) top.ltable).thisProject.variables.GetValue(name);
			if (v != null) return Convert.StringToDouble(v.toString());
		}
		if (td != null && td.ltable instanceof EWSTable && ((EWSTable) td.ltable).thisProject != null) {
			Object v = ((EWSTable) td.ltable).thisProject.variables.GetValue(name);
			if (v != null) return Convert.StringToDouble(v.toString());
		}
		return 0;
	}

	void Skip() {
		while (pos < text.length() && text.charAt(pos) == ' ') pos++;
	}

	boolean At(char c) {
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}
}
