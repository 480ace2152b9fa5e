package Panels;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import Project.Project_2;
import Tables.WUSTable;
import lwst.TableData;

/** The library's resources beside a worksheet. */
public class RCListPanel extends JPanel {
	/** The table of resources. */
	public class RCListTable {
		public JTable table = new JTable();

		/** Shows the library as it is now. */
		public void Update() {
			TableData lib = thisProject.localResources.td;
			if (lib == null) return;
			Vector headings = new Vector();
			for (int col = 0; col < lib.btd.colnum; col++) headings.add(lib.cp.lcolumn[col].heading);
			table.setModel(new DefaultTableModel(lib.tableData, headings) {
				public boolean isCellEditable(int row, int col) {
					return false;
				}
			});
		}
	}

	public RCListTable rcListTable = new RCListTable();
	Project_2 thisProject;
	WUSTable wt;

	public RCListPanel(Project_2 thisProject, JSplitPane splitPane, WUSTable wt) {
		super(new BorderLayout());
		this.thisProject = thisProject;
		this.wt = wt;
		thisProject.localResources.Load(false);
		rcListTable.Update();
		add(new JScrollPane(rcListTable.table), BorderLayout.CENTER);
	}
}
