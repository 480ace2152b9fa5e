/*
 * Evaluates formulas through a new Calculator over the table on each call, and keeps the last
 * result as text in resultString.
 */
package Worksheets;

import Project.Project_2;
import Tables.EWSTable;
import lwst.Calculator;
import lwst.TableData;

/**
 * Evaluates a column's formula on a row, such as QTY*RATE, each heading standing for the row's
 * value in that column, or a rate written as a formula.
 */
public class Formula {
	public String resultString = "";
	Project_2 thisProject;
	TableData td;

	public Formula(Project_2 thisProject, TableData td) {
		this.thisProject = thisProject;
		this.td = td;
	}

	public Formula(Project_2 thisProject, EWSTable table, TableData td) {
		this(thisProject, td);
	}

	public double Evaluate(String formula) {
		double v = new Calculator(td).Evaluate(formula);
		resultString = Common.Convert.DoubleToString(v);
		return v;
	}

	public double EvaluateWSFormula(TableData td, String formula, int row, int col) {
		String expression = formula;
		// Every other column's heading, matched as a whole word in any case, is replaced by the
		// row's value in brackets. With QTY 3 and RATE 2.5, "qty*Rate" becomes "(3.0)*(2.5)",
		// which is 7.5. The brackets keep negative values intact. The formula's own column is
		// skipped.
		for (int c = 0; c < td.btd.colnum; c++) {
			String heading = td.cp.lcolumn[c].heading;
			if (heading.length() > 0 && c != col)
				expression = expression.replaceAll("(?i)\\b" + java.util.regex.Pattern.quote(heading) + "\\b", "(" + td.GetValue(row, c) + ")");
		}
		double v = new Calculator(td).Evaluate(expression);
		resultString = Common.Convert.DoubleToString(v);
		return v;
	}

	public void dispose() {
		td = null;
		thisProject = null;
	}
}
