package lwst;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import Common.Utilities;

/**
 * The program's window: a top panel, a table beside a tabbed side pane, and a bottom panel.
 */
public class LWindow extends JFrame {
	public LTable ltable;
	public String id = "", title = "";
	public Object parent;
	public JPanel top, bottom;
	public JSplitPane splitPane, tableSplitPane;
	public Timer timer, creditTimer;
	public TimerTask backupTask, creditTask;

	public LWindow() {
		tableSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JTabbedPane(), tableSplitPane);
	}

	public LWindow(Object parent, String title, JPanel top, LTable lt, JPanel bottom) {
		this();
		throw new UnsupportedOperationException("not written yet");
	}

	public Rectangle GetSystemBounds() {
		return Utilities.GetSystemBounds();
	}

	/** The index of the tab with the given name, or 0. */
	public int GetTabIndex(JTabbedPane pane, String name) {
		int i = pane.indexOfTab(name);
		return i < 0 ? 0 : i;
	}

	public void Close() {
		throw new UnsupportedOperationException("not written yet");
	}
}
