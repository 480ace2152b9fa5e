/*
 * Builds a centred label for the image and, when a title is given, a small title label below it,
 * both sending clicks to the same listener.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * An image scaled to its size, clicked through its listener. Where the image file is missing,
 * the title (or the file's name) stands in its place.
 */
public class LImage extends JPanel {
	public JLabel imageLabel, titleLabel;
	public char key;

	public LImage(int width, int height, String imageFile) {
		this(width, height, imageFile, null, null, (char) 0, null, null);
	}

	public LImage(int width, int height, String imageFile, MouseListener listener) {
		this(width, height, imageFile, null, null, (char) 0, listener, null);
	}

	public LImage(int width, int height, String imageFile, String title, String tip, char key, MouseListener listener, Color background) {
		super(new BorderLayout());
		this.key = key;
		imageLabel = new JLabel();
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		if (new File(imageFile).isFile())
			imageLabel.setIcon(new ImageIcon(new ImageIcon(imageFile).getImage().getScaledInstance(width, title == null ? height : height - 14, Image.SCALE_SMOOTH)));
		else if (title == null) imageLabel.setText(new File(imageFile).getName().replaceFirst("\\.[^.]*$", ""));
		add(imageLabel, BorderLayout.CENTER);
		if (title != null) {
			titleLabel = new JLabel(title, SwingConstants.CENTER);
			titleLabel.setFont(GUI_2.titleFont);
			titleLabel.setToolTipText(tip);
			add(titleLabel, BorderLayout.SOUTH);
			if (listener != null) titleLabel.addMouseListener(listener);
		}
		if (tip != null) imageLabel.setToolTipText(tip);
		if (listener != null) imageLabel.addMouseListener(listener);
		if (background != null) setBackground(background);
		else setOpaque(false);
		// With a title the width is at least 50, so a 24-wide image gets a 50-wide panel to fit
		// its title.
		Dimension d = new Dimension(Math.max(width, title == null ? width : 50), height);
		setPreferredSize(d);
		setMaximumSize(d);
	}
}
