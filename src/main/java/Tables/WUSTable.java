/*
 * Shows a sheet as a Worksheet in its own window. It is built in one of three ways: a bare view, a
 * view of a file that is editable or not, or a workup sheet tied to a cell of a parent EWSTable.
 * Edits ripple upward: the sheet recalculates and reports its total, then calls the parent's
 * Edited on the parent cell, which recalculates the parent in turn.
 */
package Tables;

import Panels.TemplatesPanel;
import Project.Project_2;
import lwst.TableData;

/** A sheet in a window of its own: a section, a worksheet or template file, or a workup sheet on a cell. */
public class WUSTable extends Worksheet {
	public String fileName = "";
	public TemplatesPanel templatesPanel;

	/** A view of the table, as the library uses it for its columns. */
	public WUSTable(Project_2 thisProject, TableData td) {
		super(thisProject);
		SetData(td);
	}

	public WUSTable(Project_2 thisProject, TableData td, boolean edit, boolean showEditor) {
		super(thisProject, td, null, -1, -1);
		SetData(td);
		editable = edit;
	}

	/** The workup sheet td of the parent's cell (prow, pcol). */
	public WUSTable(Project_2 thisProject, EWSTable parent, int prow, int pcol, TableData td) {
		// Passes the parent's td and the cell to Worksheet, then totals the columns at once so the
		// window opens with current totals.
		super(thisProject, td, parent.td, prow, pcol);
		parentTable = parent;
		SetData(td);
		CalculateColumnTotals();
	}

	/** After an edit: the sheet is recalculated, and its total reaches its parent. */
	public void Edited(int row, int col) {
		td.SetDataAsAltered();
		Recalculate();
		CalculateColumnTotals();
		UpdateParentDetails();
		// Only an EWSTable parent is told, and the chain repeats for each level of nested workup
		// sheets.
		if (parentTable instanceof EWSTable) ((EWSTable) parentTable).Edited(parentRow, parentCol);
	}

	/** Saves the sheet, its window's place and size with it, to its file, or a workup sheet with the sheet it belongs to. */
	public void Save() {
		// The settings go first: SaveTableSettings stores the window's place in td and marks it
		// altered before the write.
		SaveTableSettings();
		td.Save();
	}

	/** The window comes to the front: its RC list shows the library as it is now, and the sheet takes the keys. */
	public void Activate() {
		if (rcListPanel != null) ((javax.swing.table.AbstractTableModel) rcListPanel.rcListTable.table.getModel()).fireTableDataChanged();
		table.requestFocusInWindow();
	}

	public void Resized() {
		SaveTableSettings();
	}
}
