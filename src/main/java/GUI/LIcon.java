/*
 * Scales the image once when built; unlike GUI_2.CreateImageIcon, it does not check that the file
 * exists.
 */
package GUI;

import java.awt.Image;

import javax.swing.ImageIcon;

/** An image file scaled to an icon of the given size. */
public class LIcon extends ImageIcon {
	public LIcon(String imageFile, int width, int height) {
		super(new ImageIcon(imageFile).getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
