/*
 * A non-modal dialog that centres on the screen and shows itself when constructed; Hide disposes
 * it.
 */
package Dialogs;

import javax.swing.JDialog;
import javax.swing.JLabel;

/** A small window asking the user to wait; Global.waitDialog holds the one showing. */
public class WaitDialog extends JDialog {
	public WaitDialog(String message) {
		add(new JLabel(message, JLabel.CENTER));
		setSize(250, 80);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void Hide() {
		dispose();
	}
}
