package Tables;

import java.awt.event.MouseEvent;
import java.util.Vector;

import Panels.RCListPanel;
import Project.Project_2;
import Worksheets.Formula;
import Worksheets.Item;
import lwst.Calculator;
import lwst.LTable;
import lwst.TableData;
import lwst.TableList;

/** An estimate section's worksheet, or another sheet of a project. */
public class EWSTable extends LTable {
	public Project_2 thisProject;
	public EWSTable thisTable;
	public int parentRow = -1, parentCol = -1, elementNumber = -1;
	public Formula formula;
	public Calculator calculator;
	public Item item;
	public String title = "";
	public Vector data;
	public TableList tableList;
	public RCListPanel rcListPanel;

	public EWSTable() {
	}

	/** The worksheet of section element, loaded from its file, with no window yet. */
	public EWSTable(Project_2 thisProject, int element, String id) {
		this.thisProject = thisProject;
		this.id = id;
		thisTable = this;
		elementNumber = element;
		SetData(new TableData(this, thisProject.ElementFileName(element), thisProject.SetProjectFileName("EWSParms")));
	}

	public void Setup() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dispose() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String GetParentQty() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Recalculate() {
		throw new UnsupportedOperationException("not written yet");
	}

	public double RecalculateWUS(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void RecalculateWSSchedule(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int ElementNumber() {
		return elementNumber;
	}

	public String ElementName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean ValidateResource(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean ValidatePercentage(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int SubTotalType(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void AdjustParentTotal(double adjustment) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void AdjustColumnTotal(double adjustment, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void CalculateColumnTotals() {
		throw new UnsupportedOperationException("not written yet");
	}

	public double CalculateSubTotal(int row, int col, int type, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void UpdateDynamicVariable(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void UpdateParentDetails() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ParseVariableAssignment(String cell, int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String EvaluateFormula(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetCell(String value, int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void DoLookUp(MouseEvent me) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean RCCostFunctionExists() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void CloseAllWSTables() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SaveTableSettings() {
		throw new UnsupportedOperationException("not written yet");
	}
}
