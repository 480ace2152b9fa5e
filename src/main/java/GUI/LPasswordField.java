/*
 * Passes a JPasswordField to LTextField's field constructor, so jtf holds a password field with
 * the same label and layout.
 */
package GUI;

import java.awt.event.KeyListener;

import javax.swing.JPasswordField;

/** A labelled password field. */
public class LPasswordField extends LTextField {
	public LPasswordField(String label, int labelWidth, String text, int columns, KeyListener listener) {
		super(label, labelWidth, new JPasswordField(text, columns), listener);
	}
}
