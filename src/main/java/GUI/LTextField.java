/*
 * Pairs a fixed-width label with a text field in a horizontal BoxLayout. Every constructor ends in
 * the package one, which LPasswordField also uses to supply its own field.
 */
package GUI;

import java.awt.Dimension;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A labelled text field. */
public class LTextField extends JPanel {
	public JLabel jl;
	public JTextField jtf;

	public LTextField(String label, int labelWidth, String text, int columns, KeyListener listener) {
		this(label, labelWidth, new JTextField(text, columns), listener);
	}

	/** A field of the given size, as a dialog with no layout places it: half label, half text. */
	public LTextField(String label, String text, int width, int height, KeyListener listener) {
		this(label, width / 2, new JTextField(text), listener);
		// An odd width goes to the field: 201 gives a 100-wide label and a 101-wide field.
		jtf.setMaximumSize(new Dimension(width - width / 2, height));
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
	}

	LTextField(String label, int labelWidth, JTextField field, KeyListener listener) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// A label containing '<' is treated as HTML so its markup renders.
		jl = new JLabel(label.indexOf('<') >= 0 ? "<html>" + label : label);
		jl.setPreferredSize(new Dimension(labelWidth, 20));
		jtf = field;
		if (listener != null) jtf.addKeyListener(listener);
		// Capping the height at 24 stops BoxLayout from stretching the field in a tall panel.
		jtf.setMaximumSize(new Dimension(jtf.getPreferredSize().width, 24));
		add(jl);
		add(jtf);
	}
}
