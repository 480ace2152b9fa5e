package lwst;

/** Evaluates the arithmetic typed into a sheet's cells. */
public class Calculator {
	public TableData td;

	public Calculator(TableData td) {
		this.td = td;
	}
}
