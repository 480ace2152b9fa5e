package Tables;

import Panels.TemplatesPanel;
import Project.Project_2;
import lwst.TableData;

/** A workup sheet, or a worksheet or template file opened on its own. */
public class WUSTable extends EWSTable {
	public String fileName = "";
	public TemplatesPanel templatesPanel;

	public WUSTable(Project_2 thisProject, TableData td) {
		throw new UnsupportedOperationException("not written yet");
	}

	public WUSTable(Project_2 thisProject, TableData td, boolean edit, boolean showEditor) {
		throw new UnsupportedOperationException("not written yet");
	}

	public WUSTable(Project_2 thisProject, EWSTable parent, int prow, int pcol, TableData td) {
		throw new UnsupportedOperationException("not written yet");
	}
}
