/*
 * Adds itself as the RCList tab of the split pane's left side, which must be a JTabbedPane, and
 * lists the project's local library read-only. A double-click recalls a resource into the
 * worksheet's selected row, or opens a composite when Ctrl or Alt is held. Update builds a model
 * whose row count and cells come from thisProject.localResources.td on every call, rather than
 * from the Vector it was built with.
 */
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
import Worksheets.Resources;
import lwst.TableData;

/** The library's resources beside a worksheet: a tab of the split pane's side it is given. */
public class RCListPanel extends JPanel {
	/** The table of resources. */
	public class RCListTable {
		public JTable table = new JTable();

		/** Shows the library as it is now. */
		public void Update() {
			// While the library has no table, nothing is shown and any old model stays.
			TableData lib = thisProject.localResources.td;
			if (lib == null) return;
			Vector headings = new Vector();
			// The headings come from the column parameters of the first colnum columns.
			for (int col = 0; col < lib.btd.colnum; col++) headings.add(lib.cp.lcolumn[col].heading);
			table.setModel(new DefaultTableModel(lib.tableData, headings) {
				public boolean isCellEditable(int row, int col) {
					return false;
				}

				// The library's rows as they are now: each reload gives it a new Vector.
				public int getRowCount() {
					return thisProject.localResources.td.Size();
				}

				public Object getValueAt(int row, int col) {
					return thisProject.localResources.td.Cell(row, col);
				}
			});
		}
	}

	public RCListTable rcListTable = new RCListTable();

	/** Recalls the library's resource in row into the worksheet's selected row, which is then recalculated. */
	public void Recall(int row) {
		// wsRow is the worksheet's selected row, not the library row; both must be non-negative or
		// nothing happens.
		int wsRow = wt.table.getSelectedRow();
		if (row < 0 || wsRow < 0) return;
		Resources library = thisProject.localResources;
		// Find is called with the clicked row's resource code before Recall, which then fills row
		// wsRow of the worksheet from that entry.
		library.Find(library.td.GetString(row, library.td.cp.RCColumn), 0);
		library.Recall(wt, wt.td, wsRow);
		wt.Edited(wsRow, -1);
	}
	Project_2 thisProject;
	WUSTable wt;

	public RCListPanel(Project_2 thisProject, JSplitPane splitPane, WUSTable wt) {
		super(new BorderLayout());
		this.thisProject = thisProject;
		this.wt = wt;
		// The library is loaded before the first Update, which would otherwise return at once
		// while td is null.
		thisProject.localResources.Load(false);
		rcListTable.Update();
		rcListTable.table.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent me) {
				int row = rcListTable.table.rowAtPoint(me.getPoint());
				if (me.getClickCount() != 2 || row < 0) return;
				// Ctrl edits a composite's workup, Alt views it; a plain double-click recalls.
				Object rate = thisProject.localResources.td.Cell(row, thisProject.localResources.td.cp.RateColumn);
				String rc = thisProject.localResources.td.GetString(row, thisProject.localResources.td.cp.RCColumn);
				if ((me.isControlDown() || me.isAltDown()) && rate instanceof TableData) {
					if (me.isControlDown()) General.Estimator.EditComposite(thisProject, (TableData) rate, rc, RCListPanel.this);
					else General.Estimator.ViewComposite(thisProject, (TableData) rate, rc, RCListPanel.this);
				} else Recall(row);
			}
		});
		add(new JScrollPane(rcListTable.table), BorderLayout.CENTER);
		((javax.swing.JTabbedPane) splitPane.getLeftComponent()).addTab("RCList", this);
	}
}
