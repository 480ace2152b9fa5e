/*
 * Lays out buttons in a left-aligned FlowLayout whose preferred height follows how the buttons
 * wrap at the panel's current width. After each layout it revalidates if that height has changed,
 * so the parent can resize the panel.
 */
package TabPanels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The row of titled buttons in a tab. Where the tab is too narrow the buttons flow onto more rows,
 * and the panel asks to be tall enough to show them all.
 */
public class MenuPanel extends JPanel {
	public MenuPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2) {
			// Last height requested; starting at 0, the first layout always triggers a revalidate.
			int asked;

			/** As tall as the rows the buttons take at the panel's width, once it has one. */
			public Dimension preferredLayoutSize(Container target) {
				Dimension size = super.preferredLayoutSize(target);
				Insets in = target.getInsets();
				int width = target.getWidth() - in.left - in.right - getHgap();
				// Before the panel has a width, FlowLayout's one-row size is used.
				if (width <= 0) return size;
				int x = 0, row = 0, height = in.top + in.bottom + getVgap();
				for (Component c : target.getComponents()) {
					if (!c.isVisible()) continue;
					Dimension d = c.getPreferredSize();
					// With a width of 100, a gap of 4 and 60-wide buttons, the first takes x to 64
					// and the second would reach 128, so it wraps. The x > 0 test keeps an
					// over-wide button on a row of its own.
					if (x > 0 && x + d.width + getHgap() > width) {
						height += row + getVgap();
						x = row = 0;
					}
					x += d.width + getHgap();
					row = Math.max(row, d.height);
				}
				return new Dimension(size.width, height + row + getVgap());
			}

			/** Once laid out at its width, the panel asks again for the height its rows take. */
			public void layoutContainer(Container target) {
				super.layoutContainer(target);
				int height = preferredLayoutSize(target).height;
				if (height != asked) {
					asked = height;
					// This is deferred so layout never recurses, and the asked check stops
					// repeated revalidates.
					SwingUtilities.invokeLater(target::revalidate);
				}
			}
		});
	}

	public void dispose() {
		removeAll();
	}
}
