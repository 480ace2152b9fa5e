package lwst;

import Common.ioFile;

/** Reads the blocks of a clip file into tables. */
public class ImportWizard {
	public boolean recalcFlag = false;

	public ImportWizard(String source, String dest, TableData td, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void LoadClipfile(ioFile f) {
		throw new UnsupportedOperationException("not written yet");
	}
}
