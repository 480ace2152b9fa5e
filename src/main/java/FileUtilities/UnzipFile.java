/*
 * Reads a zip's entries with ZipFile twice: once to find the project code from its top folder
 * name, and again to extract into a folder. Failures are reported through VJClient.ExceptionError
 * rather than thrown. Every constructor looks up the code; the three-argument one also extracts.
 */
package FileUtilities;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import Common.StatusPanel;
import General.VJClient;

/**
 * A zip file, such as a project's .estzip, whose first folder <code>.Dir is the project it holds.
 */
public class UnzipFile {
	/**
	 * projectCode stays "" when no top folder ending in .Dir is found or the zip cannot be read.
	 */
	public String zipFile, projectCode = "";

	public UnzipFile(String zipFile) {
		this.zipFile = zipFile;
		GetProjectName();
	}

	/** Unzips at once into destFolder. */
	public UnzipFile(String zipFile, String destFolder, StatusPanel status) {
		this(zipFile);
		Unzip(destFolder, status);
	}

	/** The code of the project folder the zip holds. */
	public String GetProjectName() {
		try (ZipFile zf = new ZipFile(zipFile)) {
			Enumeration<? extends ZipEntry> e = zf.entries();
			while (e.hasMoreElements()) {
				String top = e.nextElement().getName().split("/")[0];
				// The suffix test ignores case and the last four letters are cut, so
				// "JOB42.Dir/data.est" gives "JOB42", stored as it is returned.
				if (top.toUpperCase().endsWith(".DIR")) return projectCode = top.substring(0, top.length() - 4);
			}
		} catch (Exception e) {
			VJClient.ExceptionError(e);
		}
		return projectCode;
	}

	public boolean Unzip(String destFolder, StatusPanel status) {
		File dest = new File(destFolder);
		try (ZipFile zf = new ZipFile(zipFile)) {
			int count = 0, total = zf.size();
			Enumeration<? extends ZipEntry> e = zf.entries();
			while (e.hasMoreElements()) {
				ZipEntry ze = e.nextElement();
				File f = new File(dest, ze.getName());
				// Entries whose resolved path does not start with the destination's path are
				// skipped and not counted.
				if (!f.getCanonicalPath().startsWith(dest.getCanonicalPath())) continue;
				if (status != null) {
					status.Message(1, ze.getName());
					// Multiplying first keeps precision: the 3rd of 8 entries shows 100*3/8 = 37,
					// where dividing first would give 0.
					status.SetProgressValue(100 * ++count / total);
				}
				if (ze.isDirectory()) f.mkdirs();
				else {
					// Parents are made because a file may be listed before its folder's own entry.
					f.getParentFile().mkdirs();
					try (InputStream in = zf.getInputStream(ze)) {
						Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			return true;
		} catch (Exception ex) {
			VJClient.ExceptionError(ex);
			// An error stops the loop, leaving files already written in place.
			return false;
		}
	}
}
