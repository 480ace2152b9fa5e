/*
 * Lays its components out along one axis inside a Box placed in the centre of a BorderLayout,
 * leaving the other regions free for callers such as LDialog.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A row or column of components in a Box, with a gap between them and an optional title. The
 * first three components are kept as one, two and three.
 */
public class BoxPanel extends JPanel {
	public Box box;
	public Component one, two, three;

	public BoxPanel(boolean vertical, int width, int height, int gap, String title, Component... components) {
		super(new BorderLayout());
		box = new Box(vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS);
		add(box, BorderLayout.CENTER);
		setPreferredSize(new Dimension(width, height));
		// Setting the maximum as well stops a BoxLayout parent from stretching the panel beyond
		// width by height.
		setMaximumSize(new Dimension(width, height));
		setSize(width, height);
		if (title != null && title.length() > 0) setBorder(BorderFactory.createTitledBorder(title));
		for (int ct = 0; ct < components.length; ct++) {
			if (ct == 0) one = components[ct];
			if (ct == 1) two = components[ct];
			if (ct == 2) three = components[ct];
			// A null component is still kept in one, two or three, but takes no place and no gap.
			if (components[ct] == null) continue;
			// A strut goes before every component but the first, so three components with gap 5
			// give component, 5, component, 5, component.
			if (ct > 0 && gap > 0) box.add(vertical ? Box.createVerticalStrut(gap) : Box.createHorizontalStrut(gap));
			box.add(components[ct]);
		}
	}

	public BoxPanel(boolean vertical, int width, int height, int gap, String title, List<? extends Component> components) {
		this(vertical, width, height, gap, title, components.toArray(new Component[0]));
	}

	public void dispose() {
		box.removeAll();
		removeAll();
		one = two = three = null;
	}
}
