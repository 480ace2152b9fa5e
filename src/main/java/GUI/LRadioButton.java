/*
 * Only sets the text; the button starts unselected and in no group.
 */
package GUI;

import javax.swing.JRadioButton;

/** A radio button with its text. */
public class LRadioButton extends JRadioButton {
	public LRadioButton(String text) {
		super(text);
	}
}
