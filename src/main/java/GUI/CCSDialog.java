/*
 * Builds a dialog whose content is placed by hand in c, with a Yes button that has no action of
 * its own here.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** A dialog with a free-layout panel c and a Yes button below it. */
public class CCSDialog extends JDialog {
	public JPanel c;
	public JButton yesButton;

	public CCSDialog(Frame owner, String title, boolean modal, int x, int y, int width, int height) {
		super(owner, title, modal);
		c = new JPanel(null);
		yesButton = new JButton("Yes");
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(yesButton);
		getContentPane().add(c, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setBounds(x, y, width, height);
		// Zero for both x and y centres the dialog on its owner, keeping the width and height just
		// set.
		if (x == 0 && y == 0) setLocationRelativeTo(owner);
	}

	public void Finalize() {
		c.removeAll();
		dispose();
	}
}
