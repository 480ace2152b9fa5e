package Panels;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import Project.Project_2;
import Tables.WUSTable;

/** The list of the library's resources beside a worksheet. */
public class RCListPanel extends JPanel {
	/** The table of resources. */
	public static class RCListTable {
		public JTable table = new JTable();

		public void Update() {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public RCListTable rcListTable;

	public RCListPanel(Project_2 thisProject, JSplitPane splitPane, WUSTable wt) {
		throw new UnsupportedOperationException("not written yet");
	}
}
