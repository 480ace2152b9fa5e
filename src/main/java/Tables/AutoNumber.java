package Tables;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import Project.Project_2;
import lwst.LWindow;

/** The choices for numbering the items of sections. */
public class AutoNumber {
	public static class ChoiceDialog {
		public boolean result = false;
	}

	public ChoiceDialog cDlg;
	public JCheckBox includeSectionNumber, useSectionCode;
	public JTextField sectionSeparator;

	public AutoNumber(Project_2 proj, int start, LWindow parent) {
		throw new UnsupportedOperationException("not written yet");
	}
}
