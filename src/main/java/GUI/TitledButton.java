/*
 * Builds an icon button of GUI_2.iconSize in the centre with a small title label below it. The
 * panel takes the widest of the given width, the button and the title.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A button with its title below it. A backslash in the title marks the next letter as the
 * button's mnemonic. Without its image the button shows the title's first word.
 */
public class TitledButton extends JPanel {
	public JButton button;
	public JLabel titleLabel;

	public TitledButton(int width, int height, String imageFile, String title, String tip, int key) {
		super(new BorderLayout());
		String text = title.replace("\\", "");
		button = new JButton();
		if (new File(imageFile).isFile())
			button.setIcon(new ImageIcon(new ImageIcon(imageFile).getImage().getScaledInstance(GUI_2.iconSize, GUI_2.iconSize, Image.SCALE_SMOOTH)));
		else button.setText(text.split("[ /]")[0]);
		button.setToolTipText(tip);
		button.setMargin(new java.awt.Insets(0, 0, 0, 0));
		int m = title.indexOf('\\');
		// A key above 0 wins; otherwise the mnemonic is the upper-cased letter after the
		// backslash, or 0 for none.
		button.setMnemonic(key > 0 ? key : m >= 0 && m + 1 < title.length() ? Character.toUpperCase(title.charAt(m + 1)) : 0);
		titleLabel = new JLabel(text, SwingConstants.CENTER);
		titleLabel.setFont(GUI_2.titleFont);
		add(button, BorderLayout.CENTER);
		add(titleLabel, BorderLayout.SOUTH);
		int w = Math.max(Math.max(width, button.getPreferredSize().width), titleLabel.getPreferredSize().width + 4);
		// 14 pixels are added for the title row.
		setPreferredSize(new Dimension(w, height + 14));
	}
}
