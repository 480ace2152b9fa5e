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
		setDataVector(lt.td.tableData, headings);
	}

	public boolean isCellEditable(int row, int col) {
		return lt.editable && !lt.td.cp.lcolumn[col].protect && !lt.td.IsWUS(row, col);
	}

	public void setValueAt(Object value, int row, int col) {
		if (lt.td.cp.lcolumn[col].ucase != 0 && value != null) value = value.toString().toUpperCase();
		super.setValueAt(value, row, col);
		lt.Edited(row, col);
	}

	public void AddColumn(String heading, int afterColumn) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Recalculate() {
		throw new UnsupportedOperationException("not written yet");
	}
}
