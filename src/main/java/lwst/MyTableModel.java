package lwst;

import javax.swing.table.DefaultTableModel;

/** The model behind an LTable's JTable. */
public class MyTableModel extends DefaultTableModel {
	public void AddColumn(String heading, int afterColumn) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Recalculate() {
		throw new UnsupportedOperationException("not written yet");
	}
}
