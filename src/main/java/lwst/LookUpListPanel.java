package lwst;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The look-up tab of a worksheet window. */
public class LookUpListPanel extends JPanel {
	public SelectionTable selectionTable;
	public JScrollPane jsp = new JScrollPane();

	public LookUpListPanel(LWindow lw) {
		throw new UnsupportedOperationException("not written yet");
	}
}
