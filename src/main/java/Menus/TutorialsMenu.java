package Menus;

import javax.swing.JMenu;

/** The menu of tutorials in the Help menu. */
public class TutorialsMenu {
	public JMenu MakeMenu() {
		throw new UnsupportedOperationException("not written yet");
	}
}
