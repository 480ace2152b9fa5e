/*
 * Puts a scroll pane in the panel's centre. The constructor only stores lw, while other code sets
 * and reads selectionTable.
 */
package lwst;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The look-up tab of a worksheet window: the look-up table last used there. */
public class LookUpListPanel extends JPanel {
	public SelectionTable selectionTable;
	public JScrollPane jsp = new JScrollPane();
	public LWindow lw;

	public LookUpListPanel(LWindow lw) {
		super(new BorderLayout());
		this.lw = lw;
		add(jsp, BorderLayout.CENTER);
	}
}
