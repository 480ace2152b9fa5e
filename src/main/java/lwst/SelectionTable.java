package lwst;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A dialog listing rows to choose from. */
public class SelectionTable {
	public JDialog dlg;
	public JTable table;
	public JScrollPane scrollPane;
	public Vector data, dataList, headings;
	public JButton select, cancel;
	public boolean result = false;
	public int selectedRow = -1;

	public SelectionTable(Vector rows, Vector headings, boolean multiple, boolean sortable, JButton extraButton) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Reset() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Show() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetColumnWidths(Vector widths) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetWSTable(LTable lt) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Add(JButton b, int position) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dispose() {
		throw new UnsupportedOperationException("not written yet");
	}
}
