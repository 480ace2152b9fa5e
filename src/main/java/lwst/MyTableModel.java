/*
 * Serves an LTable's rows to a JTable from lt.td. A cell is editable only when the table is
 * editable, its column is unprotected and it holds no workup sheet. Every write is upper-cased
 * where the column asks, then reported to lt.
 */
package lwst;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The model behind an LTable's JTable: the rows are the table data's own row Vectors, so an
 * edit goes straight into the data, which is then marked altered.
 */
public class MyTableModel extends DefaultTableModel {
	LTable lt;

	public MyTableModel(LTable lt) {
		this.lt = lt;
		Vector headings = new Vector();
		for (int col = 0; col < lt.td.btd.colnum; col++) headings.add(lt.td.cp.lcolumn[col].heading);
		// The data Vector itself is passed, so the rows the model changes are td.tableData's own
		// rows.
		setDataVector(lt.td.tableData, headings);
	}

	public boolean isCellEditable(int row, int col) {
		return lt.editable && !lt.td.cp.lcolumn[col].protect && !lt.td.IsWUS(row, col);
	}

	public void setValueAt(Object value, int row, int col) {
		// Any nonzero ucase upper-cases the value's text; a null value is stored as it is.
		if (lt.td.cp.lcolumn[col].ucase != 0 && value != null) value = value.toString().toUpperCase();
		super.setValueAt(value, row, col);
		lt.Edited(row, col);
	}

	/** Adds an empty column after afterColumn, to the data and to the view. */
	public void AddColumn(String heading, int afterColumn) {
		TableData td = lt.td;
		int at = afterColumn + 1;
		// The columns array is copied to a list so the new column can be inserted at the index
		// after afterColumn.
		java.util.List<TableColumnParameters.LColumn> l = new java.util.ArrayList<TableColumnParameters.LColumn>(java.util.Arrays.asList(td.cp.lcolumn));
		TableColumnParameters.LColumn c = new TableColumnParameters.LColumn();
		c.heading = heading;
		l.add(at, c);
		td.cp.lcolumn = l.toArray(new TableColumnParameters.LColumn[0]);
		// Positions are renumbered from 0 so they match the new array order.
		for (int col = 0; col < td.cp.lcolumn.length; col++) td.cp.lcolumn[col].position = col;
		td.btd.colnum++;
		// Totals become a fresh zeroed array sized by the new colnum.
		td.ClearColumnTotals();
		// Each row gets an empty cell at the same index as the new column; for example,
		// afterColumn 2 inserts at 3 in both the columns and the rows.
		for (Object r : td.tableData) ((Vector) r).add(at, "");
		// Role columns are found again by heading, because every index past the insertion has
		// moved up by one.
		td.GetMajorColumns();
		Vector headings = new Vector();
		for (TableColumnParameters.LColumn lc : td.cp.lcolumn) headings.add(lc.heading);
		setDataVector(td.tableData, headings);
		td.SetDataAsAltered();
	}

	/** Recalculates the table and shows it again. */
	public void Recalculate() {
		// Only an EWSTable recalculates; any other LTable is just shown again.
		if (lt instanceof Tables.EWSTable) ((Tables.EWSTable) lt).Recalculate();
		fireTableDataChanged();
	}
}
