package FileUtilities;

import java.io.File;

import General.OldVJFileChooser;
import testutil.Gui;

/** Chooses a file in the showing OldVJFileChooser as the user does. */
public class OldVJFileChooserDriver {
	public static void Choose(File file) {
		OldVJFileChooser chooser = Gui.WaitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog)
					for (OldVJFileChooser c : Gui.All((javax.swing.JDialog) w, OldVJFileChooser.class)) return c;
			return null;
		});
		Gui.OnEdt(() -> chooser.fc.setSelectedFile(file));
		Gui.Press(chooser.dlg, "Select");
	}
}
