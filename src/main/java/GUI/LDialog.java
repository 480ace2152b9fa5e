/*
 * Wraps a BoxPanel as a dialog's whole content, with no owner frame, and can add an OK button to
 * the panel's free south region.
 */
package GUI;

import javax.swing.JButton;
import javax.swing.JDialog;

/** A dialog showing one panel; it is shown by its caller. */
public class LDialog extends JDialog {
	public BoxPanel boxPanel;

	public LDialog(int width, int height, String title, BoxPanel content, boolean modal) {
		super((java.awt.Frame) null, title, modal);
		boxPanel = content;
		setContentPane(content);
		setSize(width, height);
	}

	/** A button below the panel that the Enter key presses. */
	public JButton AddDefaultButton() {
		JButton b = new JButton("OK");
		boxPanel.add(b, java.awt.BorderLayout.SOUTH);
		// Enter then presses this button from anywhere in the dialog.
		SetDefaultButton(b);
		return b;
	}

	public void SetDefaultButton(JButton b) {
		getRootPane().setDefaultButton(b);
	}
}
