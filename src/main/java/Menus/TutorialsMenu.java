/*
 * MakeMenu reads Extras/Tutorials each time it is called. Each .html file becomes an item titled
 * by its name without the extension, and the item opens that file in a help window.
 */
package Menus;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import General.Estimator;

/** The Tutorials menu of the Help menu: the main tutorial and each page in Extras/Tutorials. */
public class TutorialsMenu {
	public JMenu MakeMenu() {
		JMenu menu = new JMenu("Tutorials");
		menu.add("EstimatorVJ Tutorial").addActionListener(ae -> Estimator.ShowTutorial());
		// listFiles gives null when the folder is missing; the menu then holds only the main
		// tutorial.
		File[] pages = new File("Extras/Tutorials").listFiles((d, n) -> n.endsWith(".html"));
		if (pages != null) for (File page : pages) {
			JMenuItem item = menu.add(page.getName().replace(".html", ""));
			item.addActionListener(ae -> Estimator.ShowHelpFile(item.getText(), "", "file:" + page.getAbsolutePath()));
		}
		return menu;
	}
}
