/*
 * Asks the user, in one OK/Cancel dialog, whether section items' numbers include the section's
 * number or use its code, and what separator goes between. The constructor blocks until the dialog
 * closes. Callers then read cDlg.result and the states of the two check boxes and the separator
 * field.
 */
package Tables;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import Project.Project_2;
import lwst.LWindow;

/** The choices for numbering the items of sections: with the section's number or code, and the separator. */
public class AutoNumber {
	/** Whether the user went ahead. */
	public static class ChoiceDialog {
		/**
		 * True only when the dialog was closed with OK; Cancel or closing the dialog leaves it
		 * false.
		 */
		public boolean result = false;
	}

	public ChoiceDialog cDlg = new ChoiceDialog();
	public JCheckBox includeSectionNumber = new JCheckBox("Include the Section Number", true), useSectionCode = new JCheckBox("Use the Section Code");
	public JTextField sectionSeparator = new JTextField(".", 4);

	public AutoNumber(Project_2 proj, int start, LWindow parent) {
		cDlg.result = JOptionPane.showConfirmDialog(parent, new Object[] { includeSectionNumber, useSectionCode, "Separator", sectionSeparator },
				"AutoNumber", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}
}
