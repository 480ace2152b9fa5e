/*
 * Reads four integers from UserDefaults when the file opens, and otherwise keeps the built-in
 * sizes. Save copies the live dialog and table sizes into the given record and writes them back.
 * Reading and writing must keep the same order of fields.
 */
package General;

import Common.ioFile;
import lwst.SelectionTable;

/** Window sizes and column widths the user last chose, kept in the file UserDefaults. */
public class UserDefaults {
	public static class SelectionDefaults {
		public int windowWidth = 500, windowHeight = 400, col0width = 150, col1width = 300;
	}

	public SelectionDefaults projectSelectionDefaults = new SelectionDefaults();
	static final String fileName = "UserDefaults";

	public UserDefaults() {
		ioFile f = new ioFile(fileName);
		if (f.OpenReadOnly()) {
			// The order is width, height, column 0, then column 1, matching Save.
			projectSelectionDefaults.windowWidth = f.get_int();
			projectSelectionDefaults.windowHeight = f.get_int();
			projectSelectionDefaults.col0width = f.get_int();
			projectSelectionDefaults.col1width = f.get_int();
			f.close();
		}
	}

	/** Takes the sizes from the selection table as the user left it, and saves them. */
	public void Save(SelectionDefaults d, SelectionTable st) {
		d.windowWidth = st.dlg.getWidth();
		d.windowHeight = st.dlg.getHeight();
		d.col0width = st.table.getColumnModel().getColumn(0).getWidth();
		d.col1width = st.table.getColumnModel().getColumn(1).getWidth();
		ioFile f = new ioFile(fileName);
		if (f.OpenReadWrite()) {
			f.put_line(d.windowWidth);
			f.put_line(d.windowHeight);
			f.put_line(d.col0width);
			f.put_line(d.col1width);
			f.close();
		}
	}
}
