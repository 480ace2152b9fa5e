/*
 * Decides whether a path is skipped while listing files: files match by name suffix, folders by
 * exact name, and nothing is excluded while the flag is off.
 */
package General;

import Common.Utilities;

import java.nio.file.FileSystems;
import java.nio.file.Files;

public class FileExclusions {
	public boolean exclude = false;
	String[] excludeFileList = null;
	String[] excludeFolderList = null;
	/*
	// constructor
	*/
	public FileExclusions(boolean enabled, String[] fileNames, String[] folderNames) {
		exclude = enabled;
		excludeFileList = fileNames;
		excludeFolderList = folderNames;
	}
	/*
	// compare path to lists
	*/
	public boolean IsExcluded(String name) {
		// The disk is checked to class a path as a folder, so a path that does not exist is
		// handled as a file.
		if (exclude) {
			if (Files.isDirectory(FileSystems.getDefault().getPath(name)))
				return IsFolderExcluded(name);
			else
				return IsFileExcluded(name);
		}
		return false;
	}
	/*
	// return 'true' if filename excluded
	*/
	public boolean IsFileExcluded(String filename) {
		if (exclude && excludeFileList!=null) {
			for (String s : excludeFileList) {
				// Suffix match: an entry of ".bak" excludes "notes.bak"; a null list excludes no
				// files.
				if (filename.endsWith(s)) {
					return true;
				}
			}
		}
		return false;
	}
	/*
	// return 'true' if pathname excluded
	*/
	public boolean IsFolderExcluded(String foldername) {
		if (exclude && excludeFolderList!=null) {
			for (String s : excludeFolderList) {
				// Only the name returned by Utilities.GetFilename is compared, and it must match
				// exactly.
				if (s.equals(Utilities.GetFilename(foldername))) {
					return true;
				}
			}
		}
		return false;
	}
}
