/*
 * Keeps the target table and reads a clip block from an already open file into a fresh TableData,
 * clip.
 */
package lwst;

import Common.ioFile;

/** Reads a clip block, a table written by TableData.Write, for importing into a table. */
public class ImportWizard {
	public boolean recalcFlag = false;
	public TableData td, clip;

	public ImportWizard(String source, String dest, TableData td, boolean flag) {
		this.td = td;
	}

	public void LoadClipfile(ioFile f) {
		clip = new TableData();
		clip.Read(f);
	}
}
