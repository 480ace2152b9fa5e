package Panels;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import Project.Project_2;
import Tables.WUSTable;

/** The worksheet templates beside a worksheet. */
public class TemplatesPanel extends JPanel {
	public TemplatesPanel(Project_2 thisProject, JSplitPane splitPane, WUSTable wt) {
		throw new UnsupportedOperationException("not written yet");
	}
}
