package TabPanels;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** The row of titled buttons in a tab. */
public class MenuPanel extends JPanel {
	public MenuPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
	}

	public void dispose() {
		removeAll();
	}
}
