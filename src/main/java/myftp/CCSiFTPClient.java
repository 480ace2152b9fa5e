package myftp;

/** A client of the update site's FTP server. */
public class CCSiFTPClient {
	public CCSiFTPClient(String host, String user, String password) {
		throw new UnsupportedOperationException("not written yet");
	}
}
