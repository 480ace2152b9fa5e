/*
 * The constructor connects and logs in to an FTP server. GetDate, ListFiles and Download then all
 * use that one connection until Disconnect. A failed connect reply or login disconnects and
 * throws, so a constructed client is always logged in.
 */
package myftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A client of the update site's FTP server, on the served commons-net. A host left empty is the
 * update site that the setting vj.updateSite ("host:port") names; an empty user logs in
 * anonymously.
 */
public class CCSiFTPClient {
	public FTPClient ftp = new FTPClient();

	public CCSiFTPClient(String host, String user, String password) throws IOException {
		if (host == null || host.length() == 0) host = System.getProperty("vj.updateSite");
		if (host == null) throw new IOException("No update site is set");
		// The host splits on ':' and port 21 is used when none is given; for example, 'site:2121'
		// connects to site on port 2121.
		String[] h = host.split(":");
		// The connect timeout is 10000 milliseconds, or ten seconds.
		ftp.setConnectTimeout(10000);
		ftp.connect(h[0], h.length > 1 ? Integer.parseInt(h[1]) : 21);
		// Both the connect reply and the login must succeed. An empty user or password falls back
		// to anonymous login with a fixed password.
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(user == null || user.length() == 0 ? "anonymous" : user, password == null || password.length() == 0 ? "vj@" : password)) {
			Disconnect();
			throw new IOException("The update site refused the connection");
		}
		// Passive mode and binary type are set after login, so files arrive byte for byte with no
		// line-ending conversion.
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/** The time a remote file was last changed, or 0 where there is none. */
	public long GetDate(String path) throws IOException {
		FTPFile f = ftp.mlistFile(path);
		// mlistFile gives null when the server has no such path, and a folder also gives 0.
		return f == null || !f.isFile() ? 0 : f.getTimestamp().getTimeInMillis();
	}

	/** Every file below a remote folder, as paths. */
	public List<String> ListFiles(String folder) throws IOException {
		List<String> list = new ArrayList<String>();
		for (FTPFile f : ftp.listFiles(folder)) {
			String path = folder + "/" + f.getName();
			// The server's '.' and '..' entries are skipped so the recursion does not climb back
			// up.
			if (f.getName().equals(".") || f.getName().equals("..")) continue;
			// Folders recurse, so the result holds only files, each as the folder, then '/', then
			// the name.
			if (f.isDirectory()) list.addAll(ListFiles(path));
			else list.add(path);
		}
		return list;
	}

	public boolean Download(String remote, File local) throws IOException {
		// Parent folders of the local file are created first.
		local.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(local)) {
			// Returns retrieveFile's success flag. The local file is created or emptied even when
			// the transfer fails, and the stream is closed either way.
			return ftp.retrieveFile(remote, out);
		}
	}

	public void Disconnect() {
		try {
			// Errors on disconnect are printed, not thrown, so the constructor's failure path can
			// call this before throwing its own error.
			if (ftp.isConnected()) ftp.disconnect();
		} catch (IOException e) {
			System.err.println(e);
		}
	}
}
