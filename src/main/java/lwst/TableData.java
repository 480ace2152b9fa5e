package lwst;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * A table's rows (tableData, a Vector of row Vectors) with its settings and column parameters,
 * loaded from and saved to its data file and parameter file.
 */
public class TableData {
	/** Where the table's window was and how it was split. */
	public static class DisplaySettings {
		public int width = 800, depth = 500, xpos = 50, ypos = 50, dividerLocation = 0;
		public String currentTabName = "", vendor = "";
	}

	/** The slider of the table's look-up pane. */
	public static class LookUpSettings {
		public String filename = "";
		public int sliderPosition = 0;
		public Point viewPosition = new Point(0, 0);
	}

	public Vector tableData = new Vector();
	public BasicTableData btd = new BasicTableData();
	public TableColumnParameters cp = new TableColumnParameters();
	public DisplaySettings ds = new DisplaySettings();
	public LookUpSettings lus;
	public TableData masterWS;
	public LTable ltable;
	public String dataFilename = "", parmFilename = "", parentWindow;
	public Vector paperClips = new Vector();
	public boolean autoRecalc = false, success = false;
	public int parentRow = -1, parentColumn = -1;

	public TableData(LTable ltable, String dataFile, String parmFile) {
		throw new UnsupportedOperationException("not written yet");
	}

	public TableData(LTable ltable, String file) {
		throw new UnsupportedOperationException("not written yet");
	}

	public TableData(LTable ltable, String file, boolean load) {
		throw new UnsupportedOperationException("not written yet");
	}

	public TableData(String file, boolean load) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean Load() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean Load(String file) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Save() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Save(String file) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dispose() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int Size() {
		return tableData.size();
	}

	public int Find(String text, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int FindText(String text, int firstRow, int lastRow, int firstCol, int lastCol, boolean exact) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int FindColumn(String heading) {
		return cp.FindColumn(heading);
	}

	public Object Cell(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String GetString(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public double GetValue(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Set(int row, int col, String value) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetCell(Object value, int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object CleanCell(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean IsWUS(Object cell) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean IsWUS(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean IsSchedule(int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean IsSubTotalRow(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public double Omit(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean IsOmitted(int row) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int ValueColumn() {
		throw new UnsupportedOperationException("not written yet");
	}

	public double ValueColumnTotal() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void GetMajorColumns() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ClearColumnTotals() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void AddVarRefColumn() {
		throw new UnsupportedOperationException("not written yet");
	}

	public TableData Clone() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Vector NewLine() {
		throw new UnsupportedOperationException("not written yet");
	}

	public LTable ParentTable() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JFrame ParentWindow() {
		throw new UnsupportedOperationException("not written yet");
	}

	public TableData TopMostMasterWS() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetAsAltered() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetAsAltered(boolean altered) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetDataAsAltered() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ConcatenateDescriptions() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ImportWSFromClipFile(int firstRow, int lastColumn, int a, int b, ImportWizard iw1, ImportWizard iw2, boolean flag, Object other) {
		throw new UnsupportedOperationException("not written yet");
	}
}
