package Worksheets;

import Project.Project_2;
import Tables.EWSTable;
import lwst.TableData;

/** Evaluates a cell's formula or a rate written as a formula. */
public class Formula {
	public String resultString = "";

	public Formula(Project_2 thisProject, TableData td) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Formula(Project_2 thisProject, EWSTable table, TableData td) {
		throw new UnsupportedOperationException("not written yet");
	}

	public double Evaluate(String formula) {
		throw new UnsupportedOperationException("not written yet");
	}

	public double EvaluateWSFormula(TableData td, String formula, int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dispose() {
		throw new UnsupportedOperationException("not written yet");
	}
}
