/*
 * Recalculates a worksheet's TableData outside any window. The class is an EWSTable bound to td,
 * linked to the parent sheet's data ptd and to the parent cell (parentRow, parentCol) it came
 * from. Recalculate clears the column totals, reworks each row cell by cell in visual column order
 * while building the totals, and adds the net change of the value-column total to the parent's
 * column total. RecalculateWS handles the quantity workup sheets in each row first, then the other
 * cells, and rebuilds the totals with CalculateColumnTotals. A nested sheet in a cell is evaluated
 * by building a temporary Worksheet over that cell's TableData, which is then disposed.
 * ValidateResource records project errors for rows whose resource, rate or quantity is missing,
 * and may add unknown codes to the local resources.
 */
package Tables;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.Utilities;

import General.Global;
import General.VJClient;

import Project.Project_2;

import Worksheets.Formula;
import Worksheets.Item;

import java.util.Vector;

import lwst.Calculator;
import lwst.TableData;
import lwst.TableList;

public class Worksheet extends EWSTable {

	/**
	 * Data of the parent sheet, or null for a top-level sheet. AdjustParentTotal and
	 * RecalculateParentRow do nothing without it.
	 */
	public TableData ptd;

	@Override
	protected void finalize() throws Throwable {

    	if (Constants.debugMode) System.err.println("Finalizing Worksheet " + id);
   }

	/**
	 * The parent link is dropped before the base disposal. Failures are reported, not thrown.
	 */
	@Override
	public void dispose() {
		try {
			ptd = null;
			super.dispose();
		} catch (Exception e) {
			VJClient.ExceptionError("WUSTable.dispose()", e, this);
		}
	}

	/**
	 * The constructors call this after formula and calculator exist. It gives the sheet its own
	 * empty table list and an Item bound to td.
	 */
	@Override
	public void Setup() {

		tableList = new TableList();

		item = new Item(thisProject, this, td);
	}

	/**
	 * Sets only the project. td and the parent links stay unassigned.
	 */
	public Worksheet(Project_2 thisProject) {

		this.thisProject = thisProject;
	}

	/**
	 * Binds d and this sheet to each other, records the parent data and parent cell, and copies
	 * the cell indices into d. parentTable is taken from ptd when ptd is given. The module type is
	 * left unchanged and the element number becomes -1.
	 */
	public Worksheet(Project_2 thisProject, TableData d, TableData ptd, int prow, int pcol) {

		this.thisProject = thisProject;
		thisTable = this;
		 parentTable = null;
		td = d;
		td.ltable = this;
		td.ltable.td = td;
		this.ptd = ptd;
		td.masterWS = ptd;


		if (ptd != null) parentTable = ptd.ltable;

		parentRow = prow;
		td.parentRow = prow;

		parentCol = pcol;
		td.parentColumn = pcol;

		elementNumber = -1;

		formula = new Formula(thisProject, this, td);

		calculator = new Calculator(td);

		Setup();

		title = "";

		try {
			// Bumps the shared table counter and exposes the rows through data.
			Constants.lTableCounter++;
			data = td.tableData;
		} catch (Exception e) {
			VJClient.ExceptionError(e);
		}
	}


	/**
	 * Like the constructor above, but it also sets the module type and element number. parentTable
	 * stays null here, so GetParentQty returns "".
	 */
	public Worksheet(Project_2 thisProject, int wsType, int elno, TableData d, TableData ptd, int prow, int pcol) {

		this.thisProject = thisProject;
		thisTable = this;
		 parentTable = null;
		td = d;
		td.ltable = this;
		td.ltable.td = td;
		this.ptd = ptd;
		td.masterWS = ptd;

		parentRow = prow;
		td.parentRow = prow;
		parentCol = pcol;
		td.parentColumn = pcol;

		td.btd.moduleType = wsType;
		elementNumber = elno;

		formula = new Formula(thisProject, this, td);

		calculator = new Calculator(td);

		Setup();

		title = "";

		try {
			Constants.lTableCounter++;
			data = td.tableData;
		} catch (Exception e) {
			VJClient.ExceptionError(e);
		}
	}

	@Override
	public String GetParentQty() {

		if (parentTable != null) return Convert.DoubleToString(parentTable.GetQty(parentRow));
		else return "";
	}


	@Override
	public void Recalculate() {

		try {
			// The value-column total is taken negated before the pass and added after it, which
			// leaves the net change. Example: a total of 120 before and 150 after gives 30. A
			// non-zero change marks the data as altered and is added to the parent's total at
			// parentCol.
			double valueColumnAdjustment = -td.ValueColumnTotal();

			// autoRecalc stays true for the whole pass, so an assignment cell does not start a
			// nested Recalculate inside RecalculateCell.
			td.autoRecalc = true;
			td.GetMajorColumns();
			td.ClearColumnTotals();

			for (int row=0;row<td.tableData.size();row++) {

				RecalculateRow(td, row, -1, true);

				// Each row with a non-zero value is checked for resources, except on qwus and vet
				// sheets.
				if (td.btd.moduleType != Constants.qwus_fl && td.btd.moduleType != Constants.vet_fl && td.GetValue(row, td.cp.ValueColumn()) != 0) ValidateResource(row);
			}

			valueColumnAdjustment += td.ValueColumnTotal();

			if (valueColumnAdjustment != 0) td.SetDataAsAltered();

			AdjustParentTotal(valueColumnAdjustment);
			td.autoRecalc = false;
		} catch (Exception e) {
			LMessage.ExceptionError(e, Constants.debugMode);
		}
	}

	/**
	 * ignoreWSCol is compared with the visual position col, not with the mapped column index. For
	 * a totalled column with recalculating true, the cell's new contribution is added straight
	 * into the cleared columnTotals. With false, the old value is subtracted first and the
	 * difference goes to AdjustColumnTotal. Example: old 40 and new 55 give -40+55=15.
	 */
	public void RecalculateRow(TableData td, int row, int ignoreWSCol, boolean recalculating) {

		double adjustment = 0;

		// A row that fails ValidatePercentage is left as it is, and so is its dynamic variable.
		if (!ValidatePercentage(row)) return;

		for (int col=0;col<td.btd.colnum;col++) {
			if (col != ignoreWSCol) {
				int wsCol = FindColumnAtPosition(col);

				if (wsCol >= 0) {

					if (td.cp.lcolumn[wsCol].coltotal != 0) {
						if (!recalculating)
							adjustment = -td.GetValue(row, wsCol);
						else
							adjustment = 0;
					}

					RecalculateCell(row, wsCol, recalculating);
					if (td.cp.lcolumn[wsCol].coltotal != 0)
					{
						// Sub-total types 0, 1, 2, 4 and 5 add nothing. Type 3 adds its text
						// parsed as a number. Any other result, including the negative ones that
						// ValidateResource treats as ordinary rows, adds the cell's value.
						switch (SubTotalType(row))
						{
						case 0:
						case 1:
						case 2:
						case 4:
						case 5:
							break;
						case 3:
							adjustment += Convert.StringToDouble(td.GetString(row, wsCol));
							break;
						default: adjustment += td.GetValue(row, wsCol); break;
						}

						if (!recalculating) {
							AdjustColumnTotal(adjustment, wsCol);
						} else {
							td.btd.columnTotals[wsCol] += adjustment;
						}
					}
				}
			}
		}
		UpdateDynamicVariable(row);
	}

	/**
	 * Unlike Recalculate, this pass does not measure or report any change to the parent's total.
	 */
	public void RecalculateWS() {
		
		try {
			
			td.autoRecalc = true;
			td.GetMajorColumns();
			td.ClearColumnTotals();
	
			for (int row=0;row<td.tableData.size();row++) {
	
				RecalculateWSRow(row);
	
				if (td.btd.moduleType != Constants.qwus_fl && td.btd.moduleType != Constants.vet_fl && td.GetValue(row, td.cp.ValueColumn()) != 0) ValidateResource(row);
			}
			CalculateColumnTotals();
			td.autoRecalc = false;
		} catch (Exception e) {
			LMessage.ExceptionError(e, Constants.debugMode);
		}
	}

	public boolean IsQWUS(int row, int wsCol) {return td.IsWUS(row, wsCol) && ((TableData)td.Cell(row, wsCol)).btd.moduleType == Constants.qwus_fl;}

	/**
	 * The temporary sheet takes this sheet's td as its parent data and is disposed afterwards.
	 * Only its value-column total is returned, and this method writes no cell of td.
	 */
	@Override
	public double RecalculateWUS(int wsrow, int wsCol) {

		Worksheet ws = new Worksheet(thisProject, (TableData)td.Cell(wsrow, wsCol), td, wsrow, wsCol);
		ws.RecalculateWS();
		double wsValue = ws.td.ValueColumnTotal();
		ws.dispose();
		return wsValue;
	}

	/**
	 * The first pass checks storage column indices directly. The second pass maps each visual
	 * position through FindColumnAtPosition and skips the quantity sheets the first pass handled.
	 */
	public void RecalculateWSRow(int row) {

		double adjustment = 0;

		if (!ValidatePercentage(row)) return;

		// Quantity workup sheets are recalculated first
		for (int col=0;col<td.btd.colnum;col++) {
			if (IsQWUS(row, col))
				RecalculateWUS(row, col);
		}


		for (int col=0;col<td.btd.colnum;col++) {
			int wsCol = FindColumnAtPosition(col);
			if (wsCol >= 0) {
				if (!IsQWUS(row, wsCol))
					RecalculateWSCell(row, wsCol);
			}
		}
			UpdateDynamicVariable(row);
	}

	/**
	 * Needs a parent sheet and both parent indices >= 0. The parent's row is recalculated through
	 * a worksheet over the parent's own data and links, as RecalculateWUS does for a nested sheet.
	 * Passing false makes the parent column totals change by differences only.
	 */
	public void RecalculateParentRow() {
		try {
			if (ptd != null && parentRow > -1 && parentCol > -1) {
				// The Worksheet constructor sets ptd.ltable to the temporary sheet, so the owner
				// is saved here and put back after the row is recalculated.
				lwst.LTable parentLTable = ptd.ltable;
				new Worksheet(thisProject, ptd, ptd.masterWS, ptd.parentRow, ptd.parentColumn).RecalculateRow(ptd, parentRow, parentCol, false);
				ptd.ltable = parentLTable;
				UpdateParentDetails();
			}
		} catch (Exception e) {
			VJClient.ExceptionError(e, this);
		}
	}

	/**
	 * Cases are tried in order. Text with "<=>" after its first character is parsed as a variable
	 * assignment. Then come nested workup or schedule cells, then a percentage row's value cell,
	 * then the column formula unless the cell is overridden.
	 */
	public void RecalculateWSCell(int row, int wsCol) {
		try
		{
			if (wsCol < 0) return;
			if (td.IsSubTotalRow(row)) return;

			if (td.GetString(row, wsCol).indexOf("<=>") > 0) {
				ParseVariableAssignment(td.GetString(row, wsCol), row, wsCol);

				// Outside a full pass (autoRecalc false) an assignment starts a whole-sheet
				// Recalculate. Inside a pass it does not, which stops the recursion.
				if (!td.autoRecalc) Recalculate();
			}

			if (td.IsWUS(row, wsCol)) {

				if (td.IsSchedule(row, wsCol))
				{
					RecalculateWSSchedule(row, wsCol);
				}
				else
				{
					RecalculateWUS(row, wsCol);
				}
			}
			else if (wsCol == td.ValueColumn() && td.GetString(row, td.cp.UnitColumn).startsWith("%")) {

				double qty = GetQty(row);
				// The value is the CalculateSubTotal result (from row-1, mode 2) times qty percent
				// times the omit factor. Example: a subtotal of 2000, qty 5 and omit 1 give
				// 2000*5/100*1=100, and the rate becomes 100/5=20. With qty 0 the rate is left as
				// it is.
				double val = CalculateSubTotal(row-1, wsCol, 2, true) * qty / 100 * td.Omit(row);


				td.Set(row, wsCol, Convert.DoubleToString(val));
				if (qty != 0) td.Set(row, td.cp.RateColumn, Convert.DoubleToString(val/qty));
			}
			else if (td.cp.lcolumn[wsCol].forms.length() > 0 && !Utilities.IsOverRiddenCell(td.GetString(row, wsCol))) {
				
				try
				{
					td.Set(row, wsCol, EvaluateFormula(row, wsCol));
				}
				catch(Exception e){
				
					LMessage.ExceptionError(e, Constants.debugMode);
				}
			}
			else if (td.GetString(row, wsCol).indexOf("<=>") > 0) {
				ParseVariableAssignment(td.GetString(row, wsCol), row, wsCol);
			}
		} catch (Exception e) {
			LMessage.ExceptionError("Recalculator.EvaluateCell",e);
		}
	}

	/**
	 * Uses the same case order as RecalculateWSCell. RecalculateRow calls it and handles the
	 * column totals around it.
	 */
	public void RecalculateCell(int row, int wsCol, boolean recalculating) {
		try
		{
			if (wsCol < 0) return;
			if (td.IsSubTotalRow(row)) return;

			if (td.GetString(row, wsCol).indexOf("<=>") > 0) {
				ParseVariableAssignment(td.GetString(row, wsCol), row, wsCol);

				if (!td.autoRecalc) Recalculate();
			}

			if (td.IsWUS(row, wsCol)) {

				if (td.IsSchedule(row, wsCol))
				{
					RecalculateWSSchedule(row, wsCol);
				}
				else
				{
					RecalculateWUS(row, wsCol);
				}
			}
			else if (wsCol == td.ValueColumn() && td.GetString(row, td.cp.UnitColumn).startsWith("%")) {

				double qty = GetQty(row);
				double val = CalculateSubTotal(row-1, wsCol, 2, true) * qty / 100 * td.Omit(row);


				td.Set(row, wsCol, Convert.DoubleToString(val));
				if (qty != 0) td.Set(row, td.cp.RateColumn, Convert.DoubleToString(val/qty));
			}
			else if (td.cp.lcolumn[wsCol].forms.length() > 0 && !Utilities.IsOverRiddenCell(td.GetString(row, wsCol))) {
				
				try
				{
					td.Set(row, wsCol, EvaluateFormula(row, wsCol));
				}
				catch(Exception e){
				
					LMessage.ExceptionError(e, Constants.debugMode);
				}
			}
			else if (td.GetString(row, wsCol).indexOf("<=>") > 0) {
				ParseVariableAssignment(td.GetString(row, wsCol), row, wsCol);
			}
		} catch (Exception e) {
			LMessage.ExceptionError("Recalculator.EvaluateCell",e);
		}
	}


	@Override
	public int ElementNumber() {return elementNumber;}
	
	/**
	 * Maps a visual position to the first storage column whose position field matches it. Returns
	 * -1 when there is none, and callers skip that.
	 */
	public int FindColumnAtPosition(int vpos) {
		for (int wsCol=0;wsCol<td.btd.colnum;wsCol++) if (td.cp.lcolumn[wsCol].position == vpos) return wsCol;
		return -1;
	}


	public boolean CostColumnsExist()
	{
		for (int colct=0;colct<td.btd.colnum;colct++)
			if (td.cp.lcolumn[colct].column_format_type == Constants.cost_format) return true;
		
		return false;
	}

	/**
	 * Sub-total rows pass, and so do sheets with neither a resource-code nor a cost column. With
	 * no resource-code column, any cost-format column makes the row pass. Otherwise a row whose
	 * value and rate are not workups is flagged, unless the preferences ignore unresourced items.
	 */
	@Override
	public boolean ValidateResource(int row)
	{
		try
		{
			if (SubTotalType(row) >= 0) return true;

			if (td.cp.RCColumn == -1 && td.cp.CostColumn == -1) return true;
			
			if (td.cp.RCColumn == -1) {
				if (CostColumnsExist()) return true;

				if (!td.IsWUS(row, td.cp.ValueColumn()) && !td.IsWUS(row, td.cp.RateColumn) && Global.preferences.ignoreUnresourcedItems == false) {
					thisProject.GenerateErrorRecord(td, "Unresourced Cost Item", row, td.cp.ValueColumn(), false);
					return false;
				}
			}

			if (td.GetString(row, td.cp.RCColumn).length() == 0) {						// The resource_code is blank

				if (!td.IsWUS(row, td.cp.RateColumn) && td.GetValue(row, td.cp.ValueColumn()) != 0 && !td.IsWUS(row, td.cp.ValueColumn()) && Global.preferences.ignoreUnresourcedItems == false)
				{
					thisProject.GenerateErrorRecord(td, "Unresourced Cost Item", row, td.cp.RCColumn, false);
					return false;
				}
				else if (td.GetValue(row, td.cp.ValueColumn()) != 0 && td.GetValue(row, td.cp.QtyColumn) == 0 && !td.IsWUS(row, td.cp.ValueColumn()))
				{
					thisProject.GenerateErrorRecord(td, "Item '" + Convert.SubString(td.GetString(row, td.cp.DescriptionColumn), 0, 30) + "' has COST but no QTY", row, td.cp.QtyColumn, true);
					return false;
				}
				return true;
			}

			// An unknown code is offered as a new resource when its CC cell is not "+" and
			// new-resource checking is on. The offered row follows the local-resource column
			// order, matched by heading, and a heading the sheet lacks gives a blank.
			if (!thisProject.localResources.Exists(td.GetString(row, td.cp.RCColumn)) && !td.GetString(row, td.cp.CCColumn).equals("+") && Global.checkForNewResources)
			{
				Vector data = new Vector();

				for (int col=0;col<thisProject.localResources.td.btd.colnum;col++)
				{
					int wsCol = td.FindColumn(thisProject.localResources.td.cp.lcolumn[col].heading);
					
					if (wsCol > -1) data.add(td.CleanCell(row, wsCol));
					else data.add("");
				}

				// For a plain rate, not a workup, the rate is copied into the purchase-price
				// column and the bid currency code into the currency column, where those columns
				// exist.
				if (!td.IsWUS(data.get(thisProject.localResources.td.cp.RateColumn)))
				{
					try
					{
						if (thisProject.currencies.PurchasePriceColumn() > -1) data.set(thisProject.currencies.PurchasePriceColumn(), data.get(thisProject.localResources.td.cp.RateColumn));
						if (thisProject.currencies.CurrencyNameColumn() > -1) data.set(thisProject.currencies.CurrencyNameColumn(), thisProject.currencies.code[thisProject.currencies.bidRate]);
					}
					catch(Exception ee){VJClient.ExceptionError(ee, this);}
				}
				
				// The confirmation step may return null, which cancels the add.
				if (!Global.preferences.doNotConfirmAddingNewRC)  ///////// PREFERENCE ///////////////
					data = thisProject.localResources.ConfirmNewResource(data);

				if (data != null)
				{
					thisProject.localResources.AddResource((Vector)data.clone());

					if (rcListPanel != null && rcListPanel.rcListTable != null) rcListPanel.rcListTable.Update();
				}
			}

			// The code is checked again after any add, so a declined add still records a
			// missing-resource error.
			if (!thisProject.localResources.Exists(td.GetString(row, td.cp.RCColumn)))
			{
				thisProject.GenerateErrorRecord(td, "Resource '" + td.GetString(row, td.cp.RCColumn) + "' does not exist", row, td.cp.RCColumn, false);
				return false;
			}

			// A non-zero quantity with empty rate text is an error unless the row is omitted. A
			// cost with zero quantity is recorded, but the row still passes.
			if (td.GetValue(row, td.cp.QtyColumn) != 0 && td.GetString(row, td.cp.RateColumn).length() == 0 && !td.IsOmitted(row))
			{
				thisProject.GenerateErrorRecord(td, "Resource '" + td.GetString(row, td.cp.RCColumn) + "' has zero rate", row, td.cp.RCColumn, true);
				return false;
			}
			else if (td.GetValue(row, td.cp.ValueColumn()) != 0 && td.GetValue(row, td.cp.QtyColumn) == 0)
			{
				td.GetValue(row, td.cp.QtyColumn);
				thisProject.GenerateErrorRecord(td, "Item '" + Convert.SubString(td.GetString(row, td.cp.DescriptionColumn), 0, 30) + "' has COST but no QTY", row, td.cp.QtyColumn, true);
			}
			
			return true;
		} catch(Exception e)
		{
			VJClient.ExceptionError(e, this);
			return false;
		}
	}	 
		 
	@Override
	public void AdjustParentTotal(double adjustment) {
		try
		{

			// Does nothing without parent data or with a negative parentCol.
			if (ptd == null || parentCol < 0) return;

			ptd.btd.columnTotals[parentCol] += adjustment;
		} catch(Exception e)
		{
			VJClient.ExceptionError(e, this);
		}
	}

	@Override
	public void Close() {
		try
		{
		// td is unbound first, then the nested tables are closed, and the data is saved only if it
		// was altered, before dispose.
		td.ltable = null;
		CloseAllWSTables();

		if (td.btd.alteredFlag) td.Save();

		dispose();
		} catch(Exception e) {VJClient.ExceptionError("Closing WUSTable", e, this);}
	}

}
