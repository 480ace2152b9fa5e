/*
 * Builds the icon row above a worksheet, each icon with its own key, plus the project's common
 * icons on the right when there is a project. The static Workup finds or creates the workup
 * TableData of a cell and opens it in a WUSWindow. The instance Workup applies the same to this
 * panel's sheet.
 */
package Panels;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import Common.Constants;
import Common.LMessage;
import GUI.GUI_2;
import General.Global;
import Project.Project_2;
import TabPanels.CommonIconsPanel;
import TabPanels.MenuPanel;
import Tables.EWSTable;
import Tables.WUSTable;
import Tables.WUSWindow;
import lwst.TableData;

/** The icons above a worksheet: save, recalculate, a workup sheet on the selected cell, close. */
public class WSTopPanel extends JPanel {
	WUSTable wt;
	Project_2 thisProject;

	public WSTopPanel(Project_2 thisProject, int height, WUSTable wt) {
		super(new BorderLayout());
		this.wt = wt;
		this.thisProject = thisProject;
		MenuPanel icons = new MenuPanel();
		icons.setBackground(Global.buttonDeselectedColour);
		GUI_2.AddTitledIcon(icons, 0, 0, 40, Global.images + "Save.gif", "\\Save", "Save the Worksheet", KeyEvent.VK_S, Global.buttonDeselectedColour, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Editing stops first, so a value still in a cell editor is part of what Save
				// writes; UpdateParentDetails follows the save.
				wt.StopEditing();
				wt.Save();
				wt.UpdateParentDetails();
			}
		});
		GUI_2.AddTitledIcon(icons, 0, 0, 40, Global.images + "Recalc.gif", "\\Recalc", "Recalculate the Worksheet", KeyEvent.VK_R, Global.buttonDeselectedColour, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				wt.Edited(-1, -1);
			}
		});
		GUI_2.AddTitledIcon(icons, 0, 0, 40, Global.images + "InsertRow.gif", "\\Insert", "Insert a Row below the selected one", KeyEvent.VK_I, Global.buttonDeselectedColour, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A read-only sheet ignores the icon. Otherwise a blank line goes below the
				// selection, or at the end when nothing is selected, and the data is marked
				// altered without a recalculation.
				if (!wt.editable) return;
				int row = wt.table.getSelectedRow();
				wt.tableModel.insertRow(row < 0 ? wt.td.Size() : row + 1, wt.td.NewLine());
				wt.td.SetDataAsAltered();
			}
		});
		GUI_2.AddTitledIcon(icons, 0, 0, 40, Global.images + "Workup.gif", "\\Workup", "Workup Sheet on the selected Quantity, Rate or Cost", KeyEvent.VK_W, Global.buttonDeselectedColour, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Workup(wt.table.getSelectedRow(), wt.table.getSelectedColumn());
			}
		});
		GUI_2.AddTitledIcon(icons, 0, 0, 40, Global.images + "Close.gif", "\\Close", "Save and Close the Worksheet", KeyEvent.VK_C, Global.buttonDeselectedColour, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				wt.lwindow.dispose(); // as the window's own close
			}
		});
		add(icons, BorderLayout.CENTER);
		if (thisProject != null) add(new CommonIconsPanel(thisProject, this, false, wt, getBackground()).dataPanel, BorderLayout.EAST);
		setPreferredSize(new java.awt.Dimension(600, height));
	}

	/**
	 * Opens the workup sheet of a quantity, rate or cost cell: the one it holds, or a new one
	 * with the section's columns, whose total becomes the cell's value.
	 */
	public WUSWindow Workup(int row, int col) {
		return Workup(wt, row, col);
	}

	public static WUSWindow Workup(EWSTable wt, int row, int col) {
		TableData td = wt.td;
		Project_2 thisProject = wt.thisProject;
		// Only the quantity, rate and value columns take workups; a negative row means nothing is
		// selected.
		if (row < 0 || (col != td.cp.QtyColumn && col != td.cp.RateColumn && col != td.ValueColumn())) {
			LMessage.Inform(wt.lwindow, "Select a Quantity, Rate or Cost cell first");
			return null;
		}
		// An existing workup is reused. Otherwise an empty one, laid out from the project's
		// EWSParms, is stored in the cell first, so the cast for WUSWindow always finds a
		// TableData.
		if (!td.IsWUS(row, col)) {
			TableData wus = new TableData(null, thisProject.SetProjectFileName("EWSParms"), true);
			// The new workup has no file name of its own; it is kept in the parent's cell.
			wus.dataFilename = "";
			// The module type follows the column: quantity gives qwus_fl, rate gives rwus_fl, and
			// the value column gives cwus_fl.
			wus.btd.moduleType = col == td.cp.QtyColumn ? Constants.qwus_fl : col == td.cp.RateColumn ? Constants.rwus_fl : Constants.cwus_fl;
			// masterWS, parentRow and parentColumn tie the workup back to the cell whose value its
			// total sets.
			wus.masterWS = td;
			wus.parentRow = row;
			wus.parentColumn = col;
			td.SetCell(wus, row, col);
		}
		WUSWindow w = new WUSWindow(wt, row, col, (TableData) td.Cell(row, col));
		w.setVisible(true);
		return w;
	}
}
