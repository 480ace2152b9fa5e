package General;

import myftp.CCSiFTPClient;

/** Brings a folder up to date from another, local or on the update site. */
public class SyncFolders {
	public boolean didUpdate = false;

	public SyncFolders() {
	}

	public void DoSync(String source, String dest, CCSiFTPClient ftpServer, CCSiFTPClient ftpClient, boolean deleteFlag, String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dispose() {
		throw new UnsupportedOperationException("not written yet");
	}
}
