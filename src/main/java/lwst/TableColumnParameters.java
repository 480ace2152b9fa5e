/*
 * Holds the column descriptions in lcolumn and the indexes of the role columns. FindColumn
 * resolves a column by heading, and ValueColumn looks up valueColumnName the same way.
 */
package lwst;

/**
 * The columns of a table: each column's heading, display position, formula, total and format,
 * and which columns play the roles of resource code, cost code, description, unit, quantity,
 * rate, cost, flag and reference (-1 where a table has none).
 */
public class TableColumnParameters {
	public static class LColumn {
		public String heading = "", forms = "";
		public int position = 0, coltotal = 0, column_format_type = 0, cwidth = 80;
		public int ucase = 0;
		public boolean protect = false, hidden = false;
	}

	public LColumn[] lcolumn = new LColumn[0];
	public String valueColumnName = "";
	/**
	 * Every role index starts at -1, meaning no such column, until something sets it.
	 */
	public int RCColumn = -1, CCColumn = -1, DescriptionColumn = -1, UnitColumn = -1, QtyColumn = -1, RateColumn = -1,
			CostColumn = -1, FlagColumn = -1, BQRefColumn = -1;

	public int FindColumn(String heading) {
		// Headings match ignoring case and the first match wins, so duplicate headings resolve to
		// the lower index. The result is -1 when nothing matches.
		for (int ct = 0; ct < lcolumn.length; ct++) if (lcolumn[ct].heading.equalsIgnoreCase(heading)) return ct;
		return -1;
	}

	/** The column whose heading is the value column's name. */
	public int ValueColumn() {
		return FindColumn(valueColumnName);
	}
}
