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

	public LTable() {
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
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
