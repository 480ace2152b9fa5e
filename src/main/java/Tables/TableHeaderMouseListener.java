package Tables;

import java.awt.event.MouseAdapter;

import Project.Project_2;

/** Clicks on a worksheet's column headings. */
public class TableHeaderMouseListener extends MouseAdapter {
	public TableHeaderMouseListener(Project_2 thisProject, WUSTable wt) {
		throw new UnsupportedOperationException("not written yet");
	}
}
