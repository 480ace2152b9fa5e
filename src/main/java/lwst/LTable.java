/*
 * Base view for all sheets: it binds a TableData to a JTable through MyTableModel, and subclasses
 * override Edited, Close and BackupName. SetData links the two both ways through td.ltable, so
 * code that holds only the data, such as Calculator, can reach the view. Backups are written from
 * the topmost master sheet, and Close saves through the table's own data.
 */
package lwst;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import Common.ioFile;

/** The Swing view of a TableData: a JTable in a scroll pane. */
public class LTable extends JPanel {
	public TableData td;
	public JTable table = new JTable();
	public LWindow lwindow;
	public LTable parentTable;
	public boolean editable = true;
	public String id = "";
	public LookUpListPanel luListPanel;
	public TableData.LookUpSettings lookUpSettings = new TableData.LookUpSettings();
	public MyTableModel tableModel;

	public LTable() {
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Shows the table's data: its rows are the model's rows. */
	public void SetData(TableData td) {
		this.td = td;
		td.ltable = this;
		tableModel = new MyTableModel(this);
		table.setModel(tableModel);
		// Hidden columns get zero width rather than being removed, so view and model columns keep
		// the same indices.
		for (int col = 0; col < td.btd.colnum; col++) {
			table.getColumnModel().getColumn(col).setPreferredWidth(td.cp.lcolumn[col].cwidth);
			if (td.cp.lcolumn[col].hidden) table.getColumnModel().getColumn(col).setMinWidth(0);
			if (td.cp.lcolumn[col].hidden) table.getColumnModel().getColumn(col).setPreferredWidth(0);
		}
	}

	public double GetQty(int row) {
		return td.GetValue(row, td.cp.QtyColumn);
	}

	/** Ends an edit in progress, so that what is typed in a cell is in the data before it is saved. */
	public void StopEditing() {
		// Without this, text still being typed in a cell when the window closes would be lost.
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
	}

	/** After the user changed a cell. */
	public void Edited(int row, int col) {
		td.SetDataAsAltered();
	}

	/**
	 * A timed backup: the table is written to the recovery folder under its BackupName and the
	 * time, and only the newest keep backups of it are kept.
	 */
	public void Backup(int keep) {
		String name = BackupName();
		java.io.File folder = new java.io.File(General.Global.recoveryFolder);
		folder.mkdirs();
		ioFile f = new ioFile(new java.io.File(folder, name + "." + System.currentTimeMillis()).getPath());
		if (!f.OpenReadWrite()) return;
		// The topmost sheet is written, so a workup sheet's backup holds its whole parent.
		td.TopMostMasterWS().Write(f);
		f.close();
		// Files are named name.time; sorting by name puts older times first as long as the
		// millisecond counts have the same number of digits.
		java.io.File[] old = folder.listFiles((d, n) -> n.startsWith(name + "."));
		java.util.Arrays.sort(old);
		// At least one backup is kept even when keep is 0 or negative; keep 3 with 5 files deletes
		// the 2 oldest.
		for (int ct = 0; ct < old.length - Math.max(keep, 1); ct++) old[ct].delete();
	}

	/** The name the timed backups go under: the sheet's file's. */
	public String BackupName() {
		return new java.io.File(td.TopMostMasterWS().dataFilename).getName();
	}

	/** Saves a picture of the table's window as a PNG file, by default named after the window. */
	public void CaptureFrame(Object file) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(lwindow.getWidth(), lwindow.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		lwindow.paint(image.getGraphics());
		try {
			// Characters other than letters and digits become underscores, so the title "J1 -
			// Library" gives "J1___Library.png".
			javax.imageio.ImageIO.write(image, "png", new java.io.File(file == null ? lwindow.getTitle().replaceAll("[^A-Za-z0-9]", "_") + ".png" : file.toString()));
		} catch (java.io.IOException e) {
			General.VJClient.ExceptionError(e);
		}
	}

	public void WaitCursor() {
		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
	}

	public void DefaultCursor() {
		setCursor(java.awt.Cursor.getDefaultCursor());
	}


	/** Saves the table when it changed. */
	public void Close() {
		if (td.btd.alteredFlag) td.Save();
	}
}
