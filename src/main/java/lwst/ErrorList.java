/*
 * Collects error texts with Add during a task and shows them all at once with Report; Clear
 * empties the list for the next run.
 */
package lwst;

import java.util.Vector;

/** Errors gathered during a task, reported together at its end. */
public class ErrorList {
	public Vector<String> errors = new Vector<String>();

	public void Add(String error) {
		errors.add(error);
	}

	public void Clear() {
		errors.clear();
	}

	public int ErrorNumber() {
		return errors.size();
	}

	/** Shows the errors under their heading, in a list as wide as given that scrolls past the height given. */
	public void Report(java.awt.Component parent, String title, String heading, int width, int height, boolean modal) {
		// Nothing is shown when there are no errors.
		if (errors.size() == 0) return;
		javax.swing.JLabel list = new javax.swing.JLabel("<html><b>" + heading + "</b><br>" + String.join("<br>", errors));
		javax.swing.JScrollPane pane = new javax.swing.JScrollPane(list);
		// The width is at least the given width and the height at most the given height, so long
		// lists scroll: a list 900 pixels high with height 400 gets a pane 400 high.
		pane.setPreferredSize(new java.awt.Dimension(Math.max(width, list.getPreferredSize().width + 30), Math.min(height, list.getPreferredSize().height + 10)));
		javax.swing.JOptionPane.showMessageDialog(parent, pane, title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}
}
