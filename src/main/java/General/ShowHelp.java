/*
 * Builds and shows a dialog over the main window from the constructor alone. The dialog holds a
 * read-only HTML pane that loads url. An activated link loads its target into the same pane, so
 * one dialog can follow a chain of pages.
 */
package General;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A window showing an HTML page. A modal one holds its caller until it is closed.
 */
public class ShowHelp extends JDialog {
	public ShowHelp(String title, String heading, String url, boolean modal, int width, int height, boolean onTop) {
		super(Global.mainWindow, title, modal);
		final JEditorPane page = new JEditorPane();
		page.setEditable(false);
		try {
			page.setPage(url);
		} catch (Exception e) {
			// A page that cannot be loaded is replaced by the heading and the address, so the
			// dialog still opens with something to read.
			page.setContentType("text/html");
			page.setText("<html>" + heading + "<br>Unable to show '" + url + "'</html>");
		}
		page.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent he) {
				// Only activation loads a page; entered and exited events also reach this listener
				// and are ignored.
				if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) try {
					page.setPage(he.getURL());
				} catch (Exception e) {
					page.setText(e.toString());
				}
			}
		});
		add(new JScrollPane(page));
		setSize(width, height);
		setLocationRelativeTo(Global.mainWindow);
		setAlwaysOnTop(onTop);
		// Disposing on close frees the dialog, so showing the page again needs a new ShowHelp.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}
}
