/*
 * Builds the resource library's window around the library's own TableData. A toolbar of icon
 * buttons is wired to the library's find, add, workup, recalculate, save, import, vetting and lock
 * operations. The table and the Resources object point at each other through library.rcfTable, and
 * Close breaks that link after saving and unlocking. Unlike a worksheet, an edit here only marks
 * the data altered; recalculation waits for the Recalc button.
 */
package Tables;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import Common.LMessage;
import GUI.GUI_2;
import General.Global;
import Panels.WSBottomPanel;
import Panels.WSTopPanel;
import Project.Project_2;
import TabPanels.MenuPanel;
import Worksheets.Resources;
import lwst.LWindow;

/**
 * The resource library in its window: find, add, recalculate, save, lock, prepare for vetting,
 * import from the external library, composites' workup sheets, and whether worksheets offer the
 * resources they use that the library lacks.
 */
public class RCFTable extends EWSTable {
	public Resources library;
	public JButton lockButton, checkButton;

	public RCFTable(Project_2 thisProject, Resources library) {
		this.thisProject = thisProject;
		this.library = library;
		id = thisProject.jobCode + " RCF";
		thisTable = this;
		SetData(library.td);
		// Tells the library that its window is open; Close sets this back to null.
		library.rcfTable = this;
		MenuPanel icons = new MenuPanel();
		icons.setBackground(Global.buttonDeselectedColour);
		Icon(icons, "\\Find", "Find a Resource", KeyEvent.VK_F, ae -> Find());
		Icon(icons, "\\Add", "Add a New Resource", KeyEvent.VK_A, ae -> Add());
		Icon(icons, "\\Workup", "Composite: Workup Sheet on the selected Rate", KeyEvent.VK_W, ae -> WSTopPanel.Workup(this, table.getSelectedRow(), td.cp.RateColumn));
		Icon(icons, "\\Recalc", "Recalculate the Library", KeyEvent.VK_R, ae -> {
			library.Recalculate(false, true);
			tableModel.fireTableDataChanged();
		});
		Icon(icons, "\\Save", "Save the Library", KeyEvent.VK_S, ae -> library.Save());
		Icon(icons, "\\Import", "Import a Resource from the External Library", KeyEvent.VK_I, ae -> Import());
		Icon(icons, "\\Vetting", "Prepare the Library for Vetting", KeyEvent.VK_V, ae -> {
			library.PrepareForVetting();
			// The view is set on library.td again after vetting preparation, which also rebuilds
			// the table model.
			SetData(library.td);
		});
		lockButton = Icon(icons, "\\Lock", "Lock the Library against others' changes", KeyEvent.VK_L, ae -> Lock());
		checkButton = Icon(icons, "\\New RCs", "Offer the Resources Worksheets use that the Library lacks", KeyEvent.VK_N, ae -> {
			// A global switch: it affects every worksheet, not just this library, and it stays as
			// set after the window closes.
			Global.checkForNewResources = !Global.checkForNewResources;
			checkButton.setToolTipText(Global.checkForNewResources ? "New Resources are offered" : "Offer the Resources Worksheets use that the Library lacks");
		});
		JPanel top = new JPanel(new BorderLayout());
		top.add(icons, BorderLayout.CENTER);
		// The window takes its place, size and divider from the library's saved display settings,
		// and sets this table's lwindow.
		new LWindow(thisProject, thisProject.jobCode + " - Resource Library", top, this, new WSBottomPanel(null, 25)).setVisible(true);
	}

	JButton Icon(MenuPanel icons, String title, String tip, int key, ActionListener l) {
		// The image file is the title without non-word characters, so "\New RCs" gives
		// "NewRCs.gif" under Global.images.
		return GUI_2.AddTitledIcon(icons, 0, 0, 40, Global.images + title.replaceAll("\\W", "") + ".gif", title, tip, key, Global.buttonDeselectedColour, l);
	}

	void Find() {
		String code = LMessage.Request(lwindow, "Resource code, or part of it", "");
		if (code.isEmpty()) return;
		// A negative row means no match; a found row is selected in the resource code column.
		int row = library.Find(code, 1);
		if (row < 0) LMessage.Inform(lwindow, "'" + code + "' was not found");
		else table.changeSelection(row, td.cp.RCColumn, false, false);
	}

	/** A new resource, confirmed and checked, is added unless its code is in the library already. */
	void Add() {
		// A null from ConfirmNewResource means nothing is added; the view refreshes only when
		// AddResource reports the row as added.
		Vector details = library.ConfirmNewResource(td.NewLine(), null, true, true);
		if (details != null && library.AddResource(details)) tableModel.fireTableDataChanged();
	}

	void Import() {
		// An external library is chosen first when none is set, or when it is this same library.
		if (thisProject.externalResources == null || thisProject.externalResources == library) thisProject.SelectExternalLibrary();
		String code = LMessage.Request(lwindow, "Code of the Resource to import from '" + thisProject.externalProjectName + "'", "");
		if (code.isEmpty()) return;
		if (library.DoImportExternalResource(code)) tableModel.fireTableDataChanged();
		else LMessage.Inform(lwindow, "'" + code + "' was not imported");
	}

	void Lock() {
		// editable doubles as the lock state: false means the lock was taken here. A failed Lock
		// leaves the table editable.
		if (!editable) {
			library.UnLock();
			editable = true;
		} else if (library.Lock()) editable = false;
		lockButton.setToolTipText(editable ? "Lock the Library against others' changes" : "Unlock the Library");
	}

	/** An edit marks the library altered; it is recalculated on demand. */
	public void Edited(int row, int col) {
		// Replaces EWSTable's recalculation on every edit; the library only records the change.
		td.SetDataAsAltered();
	}

	public void Recalculate() {
		library.Recalculate(false, true);
	}

	/** The library is saved when it changed, and its window goes. */
	public void Close() {
		if (td.btd.alteredFlag) library.Save();
		// A lock taken here is released, so the library is not left locked after its window goes.
		if (!editable) library.UnLock();
		library.rcfTable = null;
	}
}
