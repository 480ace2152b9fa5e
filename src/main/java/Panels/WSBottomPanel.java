/*
 * Lays out three labels left to right, each starting as a single space so the line keeps its
 * height before any text is set. The preferred width is 600 and the height is the caller's.
 */
package Panels;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import Tables.WUSTable;

/** The line below a worksheet: the credit left and the progress of long tasks. */
public class WSBottomPanel extends JPanel {
	public JLabel creditPanel = new JLabel(" "), progressMessage = new JLabel(" "), progressLine = new JLabel(" ");

	public WSBottomPanel(WUSTable wt, int height) {
		super(new FlowLayout(FlowLayout.LEFT));
		add(creditPanel);
		add(progressMessage);
		add(progressLine);
		setPreferredSize(new java.awt.Dimension(600, height));
	}
}
