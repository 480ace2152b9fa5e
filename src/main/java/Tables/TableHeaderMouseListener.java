/*
 * Turns a double-click on a WUSTable's header into a prompt for that column's formula, stores the
 * trimmed answer and lets the sheet's Edited recalculate it.
 */
package Tables;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import Common.LMessage;
import General.Global;
import Project.Project_2;

/** A double-click on a worksheet's column heading edits that column's formula. */
public class TableHeaderMouseListener extends MouseAdapter {
	WUSTable wt;

	public TableHeaderMouseListener(Project_2 thisProject, WUSTable wt) {
		this.wt = wt;
	}

	public void mouseClicked(MouseEvent me) {
		if (me.getClickCount() != 2) return;
		// The view column under the pointer is mapped to the model, so moved columns still edit
		// the right formula; a click past the last column gives -1.
		int col = wt.table.convertColumnIndexToModel(wt.table.columnAtPoint(me.getPoint()));
		if (col < 0) return;
		if (!Global.CanModifyWorksheetStructure() || !wt.editable) {
			LMessage.Inform(wt.lwindow, "The Worksheet cannot be changed");
			return;
		}
		String forms = LMessage.Request(wt.lwindow, "Formula of column '" + wt.td.cp.lcolumn[col].heading + "'", wt.td.cp.lcolumn[col].forms);
		// An empty answer leaves the formula as it was, so a formula cannot be cleared here.
		if (forms.isEmpty()) return;
		wt.td.cp.lcolumn[col].forms = forms.trim();
		// Row -1 means no single row changed.
		wt.Edited(-1, col);
	}
}
