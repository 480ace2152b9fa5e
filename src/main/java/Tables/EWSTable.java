/*
 * Holds a project sheet's TableData in an LTable view and keeps its totals. Item rows are summed
 * for each totalled column, and subtotal and total rows get sums computed upward from the rows
 * above them. Edits trigger a full recalculation through a temporary Worksheet, after which the
 * value column's total goes to the section list or the parent sheet is repainted. Workup sheets
 * link back through td.masterWS and parentCol, so an adjustment to a child's value total is also
 * added to the parent's column total. Setup must run before item is used, and dispose drops the
 * formula and item helpers.
 */
package Tables;

import java.awt.event.MouseEvent;
import java.util.Vector;

import Common.Convert;
import Common.LMessage;
import FileUtilities.FileUtilities_2;
import General.EstimatorDefaults;
import General.Global;
import Panels.RCListPanel;
import Project.Project_2;
import Worksheets.Formula;
import Worksheets.Item;
import lwst.Calculator;
import lwst.LTable;
import lwst.LookUp;
import lwst.SelectionTable;
import lwst.TableData;
import lwst.TableList;

/**
 * An estimate section's worksheet, or another sheet of a project. Rows whose unit starts with
 * "!" are headings, "*" subtotals since the last subtotal, "#" totals of all rows above, and "%"
 * a percentage (the quantity) of the total above.
 */
public class EWSTable extends LTable {
	public Project_2 thisProject;
	public EWSTable thisTable;
	/**
	 * -1 means unset: no parent cell, or no section element; ElementName falls back to title
	 * unless elementNumber is above 0.
	 */
	public int parentRow = -1, parentCol = -1, elementNumber = -1;
	public Formula formula;
	public Calculator calculator;
	public Item item;
	public String title = "";
	public Vector data;
	/**
	 * The workup sheets open on this sheet, which CloseAllWSTables closes; Setup and dispose
	 * replace it with an empty list.
	 */
	public TableList tableList = new TableList();
	public RCListPanel rcListPanel;

	public EWSTable() {
	}

	/** The worksheet of section element, loaded from its file, with no window yet. */
	public EWSTable(Project_2 thisProject, int element, String id) {
		this.thisProject = thisProject;
		this.id = id;
		thisTable = this;
		elementNumber = element;
		// SetData must come first, because it sets td from the element's file and the EWSParms
		// settings, and the Formula and Calculator below are built on td.
		SetData(new TableData(this, thisProject.ElementFileName(element), thisProject.SetProjectFileName("EWSParms")));
		formula = new Formula(thisProject, this, td);
		calculator = new Calculator(td);
	}

	/** Shows the sheet's data in the worksheets' chosen font and colours. */
	public void SetData(TableData td) {
		super.SetData(td);
		SetAttributes();
	}

	/** The worksheets' chosen font and colours, with rows high enough for the font. */
	public void SetAttributes() {
		if (EstimatorDefaults.estimatorFonts.ews != null) {
			table.setFont(EstimatorDefaults.estimatorFonts.ews);
			// Two pixels are added to the font's height, so a 14-pixel font gives 16-pixel rows.
			table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight() + 2);
		}
		if (EstimatorDefaults.estimatorColours.ews != null) {
			table.setForeground(EstimatorDefaults.estimatorColours.ews.fg);
			table.setBackground(EstimatorDefaults.estimatorColours.ews.bg);
		}
		table.repaint();
	}

	public void Setup() {
		tableList = new TableList();
		item = new Item(thisProject, this, td);
	}

	public void dispose() {
		tableList = new TableList();
		formula = null;
		item = null;
	}

	/** A sheet on its own sits in no parent cell; Worksheet gives a workup sheet's parent quantity. */
	public String GetParentQty() {
		return "";
	}

	/** Recalculates the sheet through the worksheet that holds the recalculation. */
	public void Recalculate() {
		// A throwaway Worksheet over the same td does the work, so its results land in this
		// sheet's data; null and -1, -1 mean no parent cell.
		Worksheet ws = new Worksheet(thisProject, td.btd.moduleType, elementNumber, td, null, -1, -1);
		ws.Recalculate();
		ws.CalculateColumnTotals();
		// Points td back at this table as its view after the temporary Worksheet has used it, so
		// that later lookups through td.ltable find this sheet.
		td.ltable = this;
		UpdateParentDetails();
	}

	public double RecalculateWUS(int row, int col) {
		return new Worksheet(thisProject, td.btd.moduleType, elementNumber, td, null, -1, -1).RecalculateWUS(row, col);
	}

	/** A schedule in a cell is recalculated as a workup sheet is. */
	public void RecalculateWSSchedule(int row, int col) {
		RecalculateWUS(row, col);
	}

	public int ElementNumber() {
		return elementNumber;
	}

	public String ElementName() {
		return elementNumber > 0 && thisProject != null ? thisProject.ElementName(elementNumber) : title;
	}

	/** A plain sheet checks no resources; Worksheet checks each priced row's. */
	public boolean ValidateResource(int row) {
		return true;
	}

	/** A percentage row needs rows above it. */
	public boolean ValidatePercentage(int row) {
		// Only row 0 can fail: a "%" unit there has no rows above to take a percentage of.
		return !(row == 0 && td.GetString(row, td.cp.UnitColumn).startsWith("%"));
	}

	/** -1 for an item; 0 for a heading ("!"), 1 for a subtotal ("*"), 2 for a total ("#"). */
	public int SubTotalType(int row) {
		return td.SubTotalType(row);
	}

	public void AdjustParentTotal(double adjustment) {
		// A top-level sheet (no masterWS) or one with no parent column is left alone; otherwise
		// the parent's total shifts by the same amount without being recomputed.
		if (td.masterWS != null && parentCol >= 0) td.masterWS.btd.columnTotals[parentCol] += adjustment;
	}

	public void AdjustColumnTotal(double adjustment, int col) {
		td.btd.columnTotals[col] += adjustment;
		// Only the value column feeds the parent, so only its changes are passed up.
		if (col == td.ValueColumn()) AdjustParentTotal(adjustment);
	}

	/** The column totals of the item rows, and the values of the subtotal rows. */
	public void CalculateColumnTotals() {
		// Columns whose coltotal is 0 are skipped and keep their cleared totals. Headings (type 0)
		// add nothing. For example, rows item 5, item 3, "*", item 2, "#" in a totalled column
		// give the "*" row 8 and the "#" row 10, and the column total is 10, counted from the
		// items alone.
		td.ClearColumnTotals();
		for (int col = 0; col < td.btd.colnum; col++) {
			if (td.cp.lcolumn[col].coltotal == 0) continue;
			for (int row = 0; row < td.Size(); row++) {
				int type = SubTotalType(row);
				// The sum starts at row - 1, the row just above the subtotal row.
				if (type == 1 || type == 2) td.Set(row, col, Convert.DoubleToString(CalculateSubTotal(row - 1, col, type, true)));
				else if (type < 0) td.btd.columnTotals[col] += td.GetValue(row, col);
			}
		}
		// tableModel is null until SetData has run.
		if (tableModel != null) tableModel.fireTableDataChanged();
	}

	/**
	 * The total of the item rows from row upwards: for type 1 back to the last subtotal or total,
	 * for type 2 back to the top.
	 */
	public double CalculateSubTotal(int row, int col, int type, boolean flag) {
		double total = 0;
		for (int r = row; r >= 0; r--) {
			int t = SubTotalType(r);
			// A total row (type 2) walks past earlier subtotals and totals, and subtotal and total
			// rows are never added themselves, so nothing is counted twice.
			if (type == 1 && (t == 1 || t == 2)) break;
			if (t < 0) total += td.GetValue(r, col);
		}
		return total;
	}

	public double GetQty(int row) {
		return td.GetValue(row, td.cp.QtyColumn);
	}

	/** Keeps the variables named in the row's cells up to date. */
	public void UpdateDynamicVariable(int row) {
		// Only cells with at least one character before "<=>" are parsed; a cell that starts with
		// "<=>" is skipped.
		for (int col = 0; col < td.btd.colnum; col++)
			if (td.GetString(row, col).indexOf("<=>") > 0) ParseVariableAssignment(td.GetString(row, col), row, col);
	}

	/** "name<=>expression": the project's variable name takes the expression's value. */
	public void ParseVariableAssignment(String cell, int row, int col) {
		int at = cell.indexOf("<=>");
		// The Calculator evaluates only the part after "<=>", so "area <=> 3*4" sets the variable
		// "area" to 12, as DoubleToString writes it.
		if (thisProject != null && at > 0) thisProject.variables.values.put(cell.substring(0, at).trim(), Convert.DoubleToString(new Calculator(td).Evaluate(cell)));
	}

	public String EvaluateFormula(int row, int col) {
		// Rounds to two decimals: a formula value of 2.456 becomes 245.6, which rounds to 246,
		// giving 2.46.
		return Convert.DoubleToString(Math.round(new Formula(thisProject, td).EvaluateWSFormula(td, td.cp.lcolumn[col].forms, row, col) * 100) / 100.0);
	}

	/** A section's total goes to the section list; a workup sheet's parent is shown again. */
	public void UpdateParentDetails() {
		// Only a top-level section sheet (no master sheet, element above 0) reports its value
		// total to the project's element cost table.
		if (td.masterWS == null && elementNumber > 0 && thisProject != null && thisProject.elementCostTable != null)
			thisProject.elementCostTable.UpdateElementCost(elementNumber, td.ValueColumnTotal());
		// A workup sheet's parent repaints so that it shows the new figures.
		if (parentTable != null && parentTable.tableModel != null) parentTable.tableModel.fireTableDataChanged();
	}

	public void SetCell(String value, int row, int col) {
		td.SetCell(value, row, col);
		if (tableModel != null) tableModel.fireTableCellUpdated(row, col);
	}

	/** Recalculates the sheet after an edit and passes its total on. */
	public void Edited(int row, int col) {
		super.Edited(row, col);
		Recalculate();
	}

	/**
	 * Looks up a value: a table from the projects folder's LookUp folder, whose chosen row's last
	 * cell goes into the selected cell.
	 */
	public void DoLookUp(MouseEvent me) {
		int row = table.getSelectedRow(), col = table.getSelectedColumn();
		if (row < 0 || col < 0) {
			LMessage.Inform(lwindow, "Select the cell to fill first");
			return;
		}
		String file = FileUtilities_2.ChooseOpenFile(lwindow, Global.projectsFolder + "/LookUp", null);
		// An empty file name ends the lookup without changing the cell.
		if (file.length() == 0) return;
		LookUp lu = new LookUp(this);
		lu.LoadData(file);
		SelectionTable st = new SelectionTable(lu.loadedData, lu.head, false, true, null);
		st.dlg.setTitle("Look Up");
		st.Show();
		if (!st.result) return;
		Vector chosen = (Vector) lu.loadedData.get(st.selectedRow);
		// The last cell of the chosen row is the value; st.selectedRow is used directly as an
		// index into loadedData.
		td.SetCell(chosen.get(chosen.size() - 1), row, col);
		// Edited then recalculates the sheet, just as it would after a typed value.
		Edited(row, col);
	}

	/** Whether a column's formula uses a resource's cost, RC( ). */
	public boolean RCCostFunctionExists() {
		for (int col = 0; col < td.btd.colnum; col++) if (td.cp.lcolumn[col].forms.toUpperCase().contains("RC(")) return true;
		return false;
	}

	/** Closes the workup sheets open on this sheet. */
	public void CloseAllWSTables() {
		// Loops over a copy, so the loop is unaffected if closing a window changes tableList.
		for (LTable lt : new Vector<LTable>(tableList.tables)) if (lt.lwindow != null) lt.lwindow.dispose();
	}

	/** A sheet with no file of its own, a composite, is backed up under its project and resource code. */
	public String BackupName() {
		// LTable's name is used when the topmost sheet has a file, or when there is no project;
		// otherwise job code J1 and id X give "J1.X.RC".
		return td.TopMostMasterWS().dataFilename.length() > 0 || thisProject == null ? super.BackupName() : thisProject.jobCode + "." + id + ".RC";
	}

	/** Keeps the window's place, size and divider with the sheet. */
	public void SaveTableSettings() {
		// Without a window there is nothing to record. Marking td altered makes the next save
		// write the layout.
		if (lwindow == null) return;
		td.ds.xpos = lwindow.getX();
		td.ds.ypos = lwindow.getY();
		td.ds.width = lwindow.getWidth();
		td.ds.depth = lwindow.getHeight();
		td.ds.dividerLocation = lwindow.splitPane.getDividerLocation();
		td.SetAsAltered();
	}

	/** Saves the sheet when it changed, and its total with it. */
	public void Close() {
		if (td.btd.alteredFlag) td.Save();
		UpdateParentDetails();
	}
}
