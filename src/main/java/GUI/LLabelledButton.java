/*
 * Lays a fixed-width label and an LButton side by side in a horizontal BoxLayout.
 */
package GUI;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A label beside a button that shows the current choice. */
public class LLabelledButton extends JPanel {
	public JLabel jl;
	public JButton button;

	public LLabelledButton(String label, String text, int labelWidth, int buttonWidth, ActionListener listener) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		jl = new JLabel(label);
		jl.setPreferredSize(new Dimension(labelWidth, 20));
		button = new LButton(text, listener);
		// Both parts ask for a height of 20, the same as LTextField's label.
		button.setPreferredSize(new Dimension(buttonWidth, 20));
		add(jl);
		add(button);
	}
}
