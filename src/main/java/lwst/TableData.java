package lwst;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;

import Common.Convert;
import Common.ioFile;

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

	TableData() {
	}

	/** The data file's rows; its own columns, or else the parameter file's. */
	public TableData(LTable ltable, String dataFile, String parmFile) {
		this.ltable = ltable;
		dataFilename = dataFile;
		parmFilename = parmFile;
		if (parmFile.length() > 0) {
			TableData parms = new TableData(null, parmFile, true);
			if (parms.success) {
				cp = parms.cp;
				btd = parms.btd;
				btd.columnTotals = new double[btd.colnum];
			}
		}
		Load();
	}

	/** A table kept in one file with its columns. */
	public TableData(LTable ltable, String file) {
		this(ltable, file, true);
	}

	public TableData(LTable ltable, String file, boolean load) {
		this.ltable = ltable;
		dataFilename = file;
		if (load) Load();
	}

	public TableData(String file, boolean load) {
		this(null, file, load);
	}

	public boolean Load() {
		return Load(dataFilename);
	}

	/** Reads the file; success tells whether it was a table. A missing file leaves the table empty. */
	public boolean Load(String file) {
		ioFile f = new ioFile(file);
		if (!f.OpenReadOnly()) return success = false;
		try {
			success = Read(f);
		} catch (Exception e) {
			success = false;
		} finally {
			f.close();
		}
		return success;
	}

	public boolean Read(ioFile f) {
		if (!"VJTABLE".equals(f.get_line())) return false;
		String[] b = f.get_line().split("\t", -1);
		btd.moduleType = Convert.StringToInt(b[0]);
		btd.wsFactor = Convert.StringToDouble(b[1]);
		btd.secureJobCode = b[2].length() > 0 ? b[2] : null;
		btd.secureAccountName = b[3].length() > 0 ? b[3] : null;
		String[] d = f.get_line().split("\t", -1);
		ds.width = Convert.StringToInt(d[0]);
		ds.depth = Convert.StringToInt(d[1]);
		ds.xpos = Convert.StringToInt(d[2]);
		ds.ypos = Convert.StringToInt(d[3]);
		ds.dividerLocation = Convert.StringToInt(d[4]);
		ds.currentTabName = d[5];
		String[] c = f.get_line().split("\t", -1);
		int columns = Convert.StringToInt(c[0].substring(8));
		if (columns > 0 || btd.colnum == 0) {
			cp = new TableColumnParameters();
			cp.valueColumnName = c[1];
			cp.lcolumn = new TableColumnParameters.LColumn[columns];
			for (int ct = 0; ct < columns; ct++) {
				String[] l = f.get_line().split("\t", -1);
				TableColumnParameters.LColumn lc = cp.lcolumn[ct] = new TableColumnParameters.LColumn();
				lc.heading = l[0];
				lc.position = Convert.StringToInt(l[1]);
				lc.forms = l[2];
				lc.coltotal = Convert.StringToInt(l[3]);
				lc.column_format_type = Convert.StringToInt(l[4]);
				lc.protect = Convert.StringToBoolean(l[5]);
				lc.hidden = Convert.StringToBoolean(l[6]);
				lc.ucase = Convert.StringToInt(l[7]);
				lc.cwidth = Convert.StringToInt(l[8]);
			}
			btd.colnum = columns;
			btd.columnTotals = new double[columns];
		}
		GetMajorColumns();
		if (b.length > 4 && b[4].length() > 0) {
			String[] totals = b[4].split(",");
			for (int col = 0; col < totals.length && col < btd.colnum; col++) btd.columnTotals[col] = Convert.StringToDouble(totals[col]);
		}
		int rows = Convert.StringToInt(f.get_line().substring(5));
		tableData = new Vector();
		for (int row = 0; row < rows; row++) {
			String[] cells = f.get_line().split("\t", -1);
			Vector line = NewLine();
			for (int col = 0; col < cells.length && col < btd.colnum; col++) line.set(col, cells[col]);
			tableData.add(line);
			for (int col = 0; col < btd.colnum; col++)
				if (NESTED.equals(line.get(col))) {
					TableData nested = new TableData();
					nested.Read(f);
					nested.masterWS = this;
					nested.parentRow = row;
					nested.parentColumn = col;
					line.set(col, nested);
				}
		}
		return true;
	}

	static final String NESTED = "\u0001";

	/** Saves the table; a workup sheet is saved with the sheet it belongs to. */
	public void Save() {
		if (masterWS != null) masterWS.Save();
		else Save(dataFilename);
	}

	/** Writes the table with its columns; the table is then no longer altered. */
	public void Save(String file) {
		ioFile f = new ioFile(file);
		if (!f.OpenReadWrite()) throw new IllegalStateException("Unable to save " + file);
		Write(f);
		f.close();
		btd.alteredFlag = btd.dataAlteredFlag = false;
	}

	public void Write(ioFile f) {
		f.put_line("VJTABLE");
		StringBuilder totals = new StringBuilder();
		for (double t : btd.columnTotals) totals.append(totals.length() > 0 ? "," : "").append(t);
		f.put_line(btd.moduleType + "\t" + btd.wsFactor + "\t" + (btd.secureJobCode == null ? "" : btd.secureJobCode) + "\t"
				+ (btd.secureAccountName == null ? "" : btd.secureAccountName) + "\t" + totals);
		f.put_line(ds.width + "\t" + ds.depth + "\t" + ds.xpos + "\t" + ds.ypos + "\t" + ds.dividerLocation + "\t" + ds.currentTabName);
		f.put_line("COLUMNS " + btd.colnum + "\t" + cp.valueColumnName);
		for (int ct = 0; ct < btd.colnum; ct++) {
			TableColumnParameters.LColumn lc = cp.lcolumn[ct];
			f.put_line(Text(lc.heading) + "\t" + lc.position + "\t" + Text(lc.forms) + "\t" + lc.coltotal + "\t" + lc.column_format_type
					+ "\t" + lc.protect + "\t" + lc.hidden + "\t" + lc.ucase + "\t" + lc.cwidth);
		}
		f.put_line("ROWS " + tableData.size());
		Vector<TableData> nested = new Vector<TableData>();
		for (Object r : tableData) {
			StringBuilder sb = new StringBuilder();
			Vector line = (Vector) r;
			for (int col = 0; col < btd.colnum; col++) {
				Object cell = col < line.size() ? line.get(col) : "";
				if (col > 0) sb.append('\t');
				if (cell instanceof TableData) {
					sb.append(NESTED);
					nested.add((TableData) cell);
				} else sb.append(Text(cell));
			}
			f.put_line(sb.toString());
			for (TableData n : nested) n.Write(f);
			nested.clear();
		}
	}

	static String Text(Object cell) {
		return cell == null ? "" : cell.toString().replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
	}

	/** Finds the columns that play the major roles by their headings. */
	public void GetMajorColumns() {
		cp.RCColumn = cp.FindColumn("RC");
		cp.CCColumn = cp.FindColumn("CC");
		cp.DescriptionColumn = cp.FindColumn("DESCRIPTION");
		cp.UnitColumn = cp.FindColumn("UNIT");
		cp.QtyColumn = cp.FindColumn("QTY");
		cp.RateColumn = cp.FindColumn("RATE");
		cp.CostColumn = cp.FindColumn(cp.valueColumnName);
		cp.FlagColumn = cp.FindColumn("FLAG");
		cp.BQRefColumn = cp.FindColumn("REF");
	}

	public void dispose() {
		tableData = new Vector();
		ltable = null;
		masterWS = null;
	}

	public int Size() {
		return tableData.size();
	}

	/** A row of empty cells. */
	public Vector NewLine() {
		Vector line = new Vector();
		for (int col = 0; col < btd.colnum; col++) line.add("");
		return line;
	}

	public int FindColumn(String heading) {
		return cp.FindColumn(heading);
	}

	/** The first row from 0 whose cell in col is text, or -1. */
	public int Find(String text, int col) {
		return FindText(text, 0, tableData.size(), col, col + 1, true);
	}

	public int FindText(String text, int firstRow, int lastRow, int firstCol, int lastCol, boolean exact) {
		for (int row = firstRow; row < lastRow && row < tableData.size(); row++)
			for (int col = firstCol; col < lastCol && col < btd.colnum; col++) {
				String s = GetString(row, col);
				if (exact ? s.equalsIgnoreCase(text) : s.toUpperCase().contains(text.toUpperCase())) return row;
			}
		return -1;
	}

	public Object Cell(int row, int col) {
		return ((Vector) tableData.get(row)).get(col);
	}

	/** The cell's text; for a workup sheet, its total. */
	public String GetString(int row, int col) {
		if (row < 0 || col < 0 || row >= tableData.size()) return "";
		Object cell = Cell(row, col);
		if (cell instanceof TableData) return Convert.DoubleToString(((TableData) cell).ValueColumnTotal());
		return cell == null ? "" : cell.toString();
	}

	/** The cell's value: its arithmetic worked out, or a workup sheet's total. */
	public double GetValue(int row, int col) {
		if (IsWUS(row, col)) return ((TableData) Cell(row, col)).ValueColumnTotal();
		return new Calculator(this).Evaluate(GetString(row, col));
	}

	public void Set(int row, int col, String value) {
		SetCell(value, row, col);
	}

	public void SetCell(Object value, int row, int col) {
		((Vector) tableData.get(row)).set(col, value);
		SetDataAsAltered();
	}

	/** The cell's text, or a copy of its workup sheet. */
	public Object CleanCell(int row, int col) {
		Object cell = Cell(row, col);
		return cell instanceof TableData ? ((TableData) cell).Clone() : GetString(row, col);
	}

	/** Whether a cell holds a workup sheet. */
	public boolean IsWUS(Object cell) {
		return cell instanceof TableData;
	}

	public boolean IsWUS(int row, int col) {
		return row >= 0 && col >= 0 && row < tableData.size() && IsWUS(Cell(row, col));
	}

	public boolean IsSchedule(int row, int col) {
		return IsWUS(row, col) && ((TableData) Cell(row, col)).btd.moduleType == Common.Constants.schedule_fl;
	}

	/** -1 for an item; by the unit's first mark, 0 for a heading ("!"), 1 for a subtotal ("*"), 2 for a total ("#"). */
	public int SubTotalType(int row) {
		String unit = GetString(row, cp.UnitColumn);
		return unit.startsWith("!") ? 0 : unit.startsWith("*") ? 1 : unit.startsWith("#") ? 2 : -1;
	}

	public boolean IsSubTotalRow(int row) {
		return SubTotalType(row) > 0;
	}

	/** 0 for an omitted row, whose flag is "O", else 1. */
	public double Omit(int row) {
		return IsOmitted(row) ? 0 : 1;
	}

	public boolean IsOmitted(int row) {
		return cp.FlagColumn >= 0 && GetString(row, cp.FlagColumn).equalsIgnoreCase("O");
	}

	/** A workup sheet shows as its total. */
	public String toString() {
		return Convert.DoubleToString(ValueColumnTotal());
	}

	/** The column whose heading is the value column's name. */
	public int ValueColumn() {
		return cp.FindColumn(cp.valueColumnName);
	}

	/** The total of the value column, as the last recalculation left it. */
	public double ValueColumnTotal() {
		int col = ValueColumn();
		return col < 0 || col >= btd.columnTotals.length ? 0 : btd.columnTotals[col];
	}

	public void ClearColumnTotals() {
		btd.columnTotals = new double[btd.colnum];
	}

	/** Gives a workup sheet a REF column, where its rows' variables are named, when it has none. */
	public void AddVarRefColumn() {
		if (cp.BQRefColumn >= 0) return;
		TableColumnParameters.LColumn[] l = java.util.Arrays.copyOf(cp.lcolumn, btd.colnum + 1);
		l[btd.colnum] = new TableColumnParameters.LColumn();
		l[btd.colnum].heading = "REF";
		l[btd.colnum].position = btd.colnum;
		cp.lcolumn = l;
		btd.colnum++;
		btd.columnTotals = java.util.Arrays.copyOf(btd.columnTotals, btd.colnum);
		for (Object r : tableData) ((Vector) r).add("");
		GetMajorColumns();
	}

	/** A copy of the table, its workup sheets copied too. */
	public TableData Clone() {
		ioFile f = new ioFile(null);
		java.io.StringWriter w = new java.io.StringWriter();
		f.out = new java.io.BufferedWriter(w);
		Write(f);
		f.close();
		f.in = new java.io.BufferedReader(new java.io.StringReader(w.toString()));
		TableData copy = new TableData();
		copy.Read(f);
		copy.dataFilename = dataFilename;
		copy.parmFilename = parmFilename;
		copy.masterWS = masterWS;
		return copy;
	}

	public LTable ParentTable() {
		return ltable;
	}

	public JFrame ParentWindow() {
		return ltable == null ? null : ltable.lwindow;
	}

	/** The sheet at the top of this sheet's chain of parents. */
	public TableData TopMostMasterWS() {
		TableData t = this;
		while (t.masterWS != null) t = t.masterWS;
		return t;
	}

	public void SetAsAltered() {
		SetAsAltered(true);
	}

	public void SetAsAltered(boolean altered) {
		btd.alteredFlag = altered;
	}

	/** Marks this sheet and the sheets it belongs to as changed. */
	public void SetDataAsAltered() {
		for (TableData t = this; t != null; t = t.masterWS) t.btd.alteredFlag = t.btd.dataAlteredFlag = true;
	}

	/**
	 * Joins each continuation row, a row holding only a description that starts with "...", to
	 * the description of the row above it.
	 */
	public void ConcatenateDescriptions() {
		int dc = cp.DescriptionColumn;
		if (dc < 0) return;
		for (int row = tableData.size() - 1; row > 0; row--) {
			String d = GetString(row, dc);
			if (!d.startsWith("...")) continue;
			boolean only = true;
			for (int col = 0; col < btd.colnum; col++) if (col != dc && GetString(row, col).length() > 0) only = false;
			if (!only) continue;
			((Vector) tableData.get(row - 1)).set(dc, GetString(row - 1, dc) + " " + d.substring(3).trim());
			tableData.remove(row);
		}
	}

	/**
	 * Puts the clip's rows in place of this table's rows from firstRow (counted from 1), each
	 * cell going to the column of the same heading; a table with no columns takes the clip's.
	 */
	public void ImportWSFromClipFile(int firstRow, int lastColumn, int a, int b, ImportWizard iw1, ImportWizard iw2, boolean flag, Object other) {
		TableData clip = iw1.clip;
		if (btd.colnum == 0) {
			cp = clip.cp;
			btd.colnum = clip.btd.colnum;
			btd.columnTotals = new double[btd.colnum];
			GetMajorColumns();
		}
		tableData.setSize(Math.max(0, firstRow - 1));
		for (Object r : clip.tableData) tableData.add(LineFrom(clip, (Vector) r, lastColumn));
		SetDataAsAltered();
	}

	/** A row of this table holding a row of from, each cell in the column of the same heading before lastColumn. */
	public Vector LineFrom(TableData from, Vector r, int lastColumn) {
		Vector line = NewLine();
		for (int col = 0; col < from.btd.colnum; col++) {
			int to = cp.FindColumn(from.cp.lcolumn[col].heading);
			if (to >= 0 && to < lastColumn) line.set(to, r.get(col));
		}
		return line;
	}
}
