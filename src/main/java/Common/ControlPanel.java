/*
 * A panel that shows itself only when Constants.useControlPanel was set at construction.
 */
package Common;

import javax.swing.JPanel;

/** The panel of worksheet controls, shown when Constants.useControlPanel is set. */
public class ControlPanel extends JPanel {
	public ControlPanel() {
		setVisible(Constants.useControlPanel);
	}
}
