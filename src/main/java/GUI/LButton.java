/*
 * Creates a button and attaches its listener in one step.
 */
package GUI;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/** A button with its action. */
public class LButton extends JButton {
	public LButton(String text, ActionListener listener) {
		super(text);
		// A null listener is allowed.
		if (listener != null) addActionListener(listener);
	}
}
