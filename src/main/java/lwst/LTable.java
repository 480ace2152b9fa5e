package lwst;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The Swing view of a TableData: a JTable in a scroll pane. */
public class LTable extends JPanel {
	public TableData td;
	public JTable table = new JTable();
	public LWindow lwindow;
	public LTable parentTable;
	public boolean editable = true;
	public String id = "";
	public LookUpListPanel luListPanel;
	public TableData.LookUpSettings lookUpSettings = new TableData.LookUpSettings();
	public MyTableModel tableModel;

	public LTable() {
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Shows the table's data: its rows are the model's rows. */
	public void SetData(TableData td) {
		this.td = td;
		td.ltable = this;
		tableModel = new MyTableModel(this);
		table.setModel(tableModel);
		for (int col = 0; col < td.btd.colnum; col++) {
			table.getColumnModel().getColumn(col).setPreferredWidth(td.cp.lcolumn[col].cwidth);
			if (td.cp.lcolumn[col].hidden) table.getColumnModel().getColumn(col).setMinWidth(0);
			if (td.cp.lcolumn[col].hidden) table.getColumnModel().getColumn(col).setPreferredWidth(0);
		}
	}

	public double GetQty(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Backup(int keep) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void CaptureFrame(Object file) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void WaitCursor() {
		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
	}

	public void DefaultCursor() {
		setCursor(java.awt.Cursor.getDefaultCursor());
	}

	public void Activate() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Resized() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Close() {
		throw new UnsupportedOperationException("not written yet");
	}
}
