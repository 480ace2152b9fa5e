/*
 * DoSync walks every file of the source and takes each one that is newer than its counterpart
 * under dest, keeping its path relative to source. The FTP client passed in is kept so that
 * dispose can disconnect it after the sync. didUpdate only ever turns true, so one object reports
 * whether any of its syncs took a file.
 */
package General;

import java.io.File;

import Common.Constants;
import FileUtilities.FileUtilities_2;
import myftp.CCSiFTPClient;

/**
 * Brings a folder up to date from another: from the update site through ftpClient, or from a
 * local file or folder when there is no client. A file is taken when it is missing or older
 * here; with deleteFlag, the old copy of a file that is taken goes before the new one comes.
 * Other files here are left. didUpdate tells whether anything was taken.
 */
public class SyncFolders {
	public boolean didUpdate = false;
	CCSiFTPClient client;

	public SyncFolders() {
	}

	public void DoSync(String source, String dest, CCSiFTPClient ftpServer, CCSiFTPClient ftpClient, boolean deleteFlag, String message) throws Exception {
		client = ftpClient;
		if (ftpClient != null) {
			for (String remote : ftpClient.ListFiles(source)) {
				// The local path is the remote path with the source prefix cut off: for source
				// "/upd" and remote "/upd/a/b.txt" the file is dest/a/b.txt.
				File local = new File(dest, remote.substring(source.length()));
				// Only a strictly later remote date triggers a download; an equally old file here
				// is kept.
				if (!local.exists() || ftpClient.GetDate(remote) > local.lastModified()) {
					if (message.length() > 0) Constants.status.Message(1, message + ": " + local.getName());
					if (deleteFlag) local.delete();
					ftpClient.Download(remote, local);
					didUpdate = true;
				}
			}
		} else {
			File src = new File(source);
			// A single-file source is treated as a one-element list and copied into dest under its
			// own name.
			for (File f : src.isDirectory() ? FileUtilities_2.ListFiles(src) : java.util.List.of(src)) {
				File local = new File(dest, src.isDirectory() ? src.toPath().relativize(f.toPath()).toString() : f.getName());
				if (!local.exists() || f.lastModified() > local.lastModified()) {
					if (deleteFlag) local.delete();
					FileUtilities_2.CopyFile(f.getPath(), local.getPath());
					didUpdate = true;
				}
			}
		}
	}

	public void dispose() {
		// Only the client of the last DoSync is disconnected; client is cleared, so a second
		// dispose does nothing.
		if (client != null) client.Disconnect();
		client = null;
	}
}
