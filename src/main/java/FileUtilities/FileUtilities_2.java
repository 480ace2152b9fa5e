/*
 * Wraps java.io.File and java.nio.file.Files so callers pass plain path strings and get booleans,
 * strings or lists back instead of exceptions. Create and copy steps make missing parent folders
 * first. Folder copying recurses through CopyTree, applying Rename to every name. The chooser
 * methods share Choose, which turns a cancelled dialog into "". Paths under /public_html go to the
 * update site's client rather than the local disk.
 */
package FileUtilities;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.swing.JFileChooser;

import Common.LMessage;

/**
 * File and folder operations on paths given as text.
 */
public class FileUtilities_2 {
	public static boolean FileExists(String path) {
		return new File(path).exists();
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean DeleteFile(String path) {
		File f = new File(path);
		// listFiles returns null for a plain file or a missing path, so the recursion stops there.
		File[] children = f.listFiles();
		// Children go first because File.delete fails on a folder that still holds anything. A
		// child that cannot be deleted does not stop the rest, but the folder's own delete then
		// returns false.
		if (children != null) for (File c : children) DeleteFile(c.getPath());
		return f.delete();
	}

	public static boolean DeleteFolder(String path) {
		return DeleteFile(path);
	}

	public static boolean CreateFolder(String path) {
		File f = new File(path);
		// mkdirs returns false for a folder that already exists, so the isDirectory test makes an
		// existing folder count as success. A plain file at the path gives false.
		return f.isDirectory() || f.mkdirs();
	}

	/** Creates an empty file where there is none; a file that is there takes the present time. */
	public static boolean CreateFile(String path) {
		try {
			// Making the path absolute gives a bare name such as "a.txt" a non-null parent for the
			// mkdirs below.
			File f = new File(path).getAbsoluteFile();
			f.getParentFile().mkdirs();
			// && binds tighter than ||, so a new file is true at once and an existing file is true
			// when its time could be set. A folder at the path gives false.
			return f.createNewFile() || f.isFile() && f.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean RenameFile(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	public static boolean CopyFile(String from, String to) {
		try {
			File dest = new File(to).getAbsoluteFile();
			dest.getParentFile().mkdirs();
			// An existing target is overwritten. A missing source throws, so the method returns
			// false.
			Files.copy(new File(from).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies the folder source into destParent. Where oldName is given, every name in the copy
	 * that starts with it starts with newName instead, the folder's own name included.
	 */
	public static boolean CopyFolder(String source, String destParent, String oldName, String newName, String exclude) {
		File src = new File(source);
		if (!src.isDirectory()) return false;
		// Example: source ".../ABC.Dir" with oldName "ABC" and newName "XYZ" is copied to
		// destParent/XYZ.Dir, and a file ABC.est inside it becomes XYZ.est.
		return CopyTree(src, new File(destParent, Rename(src.getName(), oldName, newName)), oldName, newName);
	}

	static String Rename(String name, String oldName, String newName) {
		// Only a leading match is replaced, so "myABC" stays as it is. An empty oldName leaves
		// every name unchanged.
		return oldName.length() > 0 && name.startsWith(oldName) ? newName + name.substring(oldName.length()) : name;
	}

	static boolean CopyTree(File src, File dest, String oldName, String newName) {
		dest.mkdirs();
		// Files and folders are copied depth first. The first failure ends the copy and returns
		// false, leaving what was already copied in place.
		for (File f : src.listFiles()) {
			File d = new File(dest, Rename(f.getName(), oldName, newName));
			if (f.isDirectory()) {
				if (!CopyTree(f, d, oldName, newName)) return false;
			} else if (!CopyFile(f.getPath(), d.getPath())) return false;
		}
		return true;
	}

	/**
	 * The time a file was last changed, or 0 where there is no such file. A path on the update
	 * site, under /public_html, is asked of the site.
	 */
	public static long GetDate(String path) {
		// lastModified gives 0 for a missing file, which matches the 0 returned when the site
		// cannot be asked.
		if (!path.startsWith("/public_html")) return new File(path).lastModified();
		myftp.CCSiFTPClient ftp = null;
		try {
			ftp = new myftp.CCSiFTPClient("", "", "");
			return ftp.GetDate(path);
		} catch (Exception e) {
			return 0;
		} finally {
			// Once the client has been built, it is disconnected in every case, including when
			// GetDate throws.
			if (ftp != null) ftp.Disconnect();
		}
	}

	public static String CurrentFolder() {
		// An empty path resolves against the working folder, so this returns the program's working
		// folder.
		return new File("").getAbsolutePath();
	}

	public static String GetParentPath(String path) {
		String parent = new File(path).getParent();
		// A bare name such as "a.txt" has no parent, which is given here as "" rather than null.
		return parent == null ? "" : parent;
	}

	public static String GetFilename(String path) {
		return new File(path).getName();
	}

	/** The file's name without its folder. */
	public static String GetPathFilename(String path) {
		return GetFilename(path);
	}

	/** Every file in a folder and the folders below it. */
	public static java.util.List<File> ListFiles(File folder) {
		java.util.List<File> list = new java.util.ArrayList<File>();
		File[] files = folder.listFiles();
		// Folders are descended into but not listed themselves. A folder that cannot be read adds
		// nothing.
		if (files != null) for (File f : files) {
			if (f.isDirectory()) list.addAll(ListFiles(f));
			else list.add(f);
		}
		return list;
	}

	/** The names of the files in a folder. */
	public static Vector CreateFileList(String folder) {
		Vector list = new Vector();
		File[] files = new File(folder).listFiles();
		// Only plain files at the top level are named, without their folder, in the order
		// listFiles gives.
		if (files != null) for (File f : files) if (f.isFile()) list.add(f.getName());
		return list;
	}

	public static void LoadFileError(String fileName, boolean show) {
		System.err.println("Unable to load " + fileName);
		// The message always goes to standard error; the dialog appears only when show is true.
		if (show) LMessage.Inform(String.format("Unable to load '%s'", fileName));
	}

	static String Choose(Object parent, String folder, javax.swing.filechooser.FileFilter filter, int mode, boolean open) {
		JFileChooser fc = new JFileChooser(folder);
		fc.setFileSelectionMode(mode);
		if (filter != null) fc.setFileFilter(filter);
		// A parent that is not a Component shows the dialog without an owner.
		Component c = parent instanceof Component ? (Component) parent : null;
		// Opening uses the open dialog; otherwise the approve button reads "Select".
		int answer = open ? fc.showOpenDialog(c) : fc.showDialog(c, "Select");
		return answer == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : "";
	}

	static javax.swing.filechooser.FileFilter Filter(final FilenameFilter f) {
		// A null filter stays null, so Choose sets none.
		return f == null ? null : new javax.swing.filechooser.FileFilter() {
			public boolean accept(File file) {
				// Folders always pass so the user can still move through them. Files are judged by
				// the wrapped filter on their folder and name.
				return file.isDirectory() || f.accept(file.getParentFile(), file.getName());
			}
			public String getDescription() {
				return "";
			}
		};
	}

	/** A file chosen by the user, or "" when none is. */
	public static String ChooseFile(Object parent, String folder, javax.swing.filechooser.FileFilter filter) {
		return Choose(parent, folder, filter, JFileChooser.FILES_ONLY, false);
	}

	public static String ChooseOpenFile(Object parent, String folder, FilenameFilter filter) {
		return Choose(parent, folder, Filter(filter), JFileChooser.FILES_ONLY, true);
	}

	/** A folder chosen by the user, starting in folder/initial, or "" when none is. */
	public static String ChooseFolder(Object parent, String folder, String initial) {
		// The start folder is folder joined with initial: "Jobs" and "ABC.Dir" open inside ABC.Dir
		// in Jobs.
		return Choose(parent, new File(folder, initial).getPath(), null, JFileChooser.DIRECTORIES_ONLY, false);
	}

	/** Brings a local folder up to date from a folder on the update site. */
	public static boolean SyncFolders(String local, String remote, Object ftp) throws Exception {
		General.SyncFolders sync = new General.SyncFolders();
		try {
			// DoSync takes the remote folder before the local one.
			sync.DoSync(remote, local, null, new myftp.CCSiFTPClient("", "", ""), false, "");
			return sync.didUpdate;
		} finally {
			// dispose runs even when DoSync throws, and the exception still reaches the caller.
			sync.dispose();
		}
	}

	/** Fetches a web address, through the program's proxy, into a file; false when it cannot. */
	public static boolean Download(String url, String file, Object status) {
		try {
			java.net.HttpURLConnection cnx = (java.net.HttpURLConnection) new java.net.URL(url).openConnection(General.Global.proxy);
			cnx.setConnectTimeout(General.Global.connectTimeOut);
			cnx.setReadTimeout(General.Global.readTimeOut);
			// Any status other than 200 counts as failure before any folder or file is made.
			if (cnx.getResponseCode() != 200) return false;
			new File(file).getAbsoluteFile().getParentFile().mkdirs();
			try (java.io.InputStream in = cnx.getInputStream()) {
				// The body replaces any file already there, and the try block closes the stream.
				Files.copy(in, new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (Exception e) {
			// Bad addresses, timeouts and write failures all end here as false.
			return false;
		}
	}
}
