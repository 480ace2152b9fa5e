package Panels;

import javax.swing.JPanel;

import Project.Project_2;
import Tables.WUSTable;

/** The icons above a worksheet. */
public class WSTopPanel extends JPanel {
	public WSTopPanel(Project_2 thisProject, int height, WUSTable wt) {
		throw new UnsupportedOperationException("not written yet");
	}
}
