/*
 * Routes every folder or backup choice through Select, which hands types 1 to 3 to
 * OldVJFileChooser and uses a plain Swing folder dialog for any other type.
 */
package FileUtilities;

import java.awt.Component;

import javax.swing.JFileChooser;

import General.OldVJFileChooser;

/**
 * The program's choosers: types 1 to 3 are OldVJFileChooser's (projects folders, backups, new
 * projects locations); any other type chooses a folder.
 */
public class FileChooser {
	public static String SelectProjectBackup(Component parent, String startFolder) {
		// Type 2 gives the chooser the title "Restore Project". The cast holds only when that
		// chooser's Show yields a String.
		return (String) Select(parent, startFolder, 2, false);
	}

	public static Object Select(Component parent, String startFolder, int type, boolean multiple) {
		if (type >= 1 && type <= 3)
			return new OldVJFileChooser(parent, type == 2 ? "Restore Project" : "Choose Folder", startFolder, type).Show();
		return ChooseFolder(parent, startFolder);
	}

	/** A folder chosen by the user, or null when cancelled. */
	public static String ChooseFolder(Component parent, String startFolder) {
		JFileChooser fc = new JFileChooser(startFolder);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling yields null here, unlike FileUtilities_2.ChooseFolder, which yields "".
		return fc.showDialog(parent, "Select") == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getPath() : null;
	}
}
