/*
 * Finds a showing dialog that holds an OldVJFileChooser. It then sets the file and any typed name
 * on the event thread and presses Select.
 */
package FileUtilities;

import java.io.File;

import General.OldVJFileChooser;
import testutil.Gui;

/** Chooses a file in the showing OldVJFileChooser as the user does. */
public class OldVJFileChooserDriver {
	public static void Choose(File file) {
		Choose(file, null);
	}

	/** Clicks file, then types a name into the chooser's File Name field when one is given. */
	public static void Choose(File file, String typed) {
		OldVJFileChooser chooser = Gui.WaitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog)
					for (OldVJFileChooser c : Gui.All((javax.swing.JDialog) w, OldVJFileChooser.class)) return c;
			return null;
		});
		Gui.OnEdt(() -> chooser.fc.setSelectedFile(file.getAbsoluteFile())); // as a click gives it
		// The first JTextField inside fc is used as the name field, and the typed text replaces
		// what the selection put there.
		if (typed != null) Gui.OnEdt(() -> Gui.All(chooser.fc, javax.swing.JTextField.class).get(0).setText(typed));
		Gui.Press(chooser.dlg, "Select");
	}
}
