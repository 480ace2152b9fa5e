/*
 * Frame that hosts one LTable: the table sits at the top of a vertical split, inside a horizontal
 * split whose left side is a tabbed pane, with optional panels above and below. Each window
 * registers in Constants.windowList under an id, which the table's data also records as
 * parentWindow. Closing by any route runs dispose, which calls Close once to save the table and
 * unregister the window, and then stops the timers.
 */
package lwst;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import Common.Constants;
import Common.Utilities;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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

	/** A window of the parts given, placed and sized as its table was last shown. */
	public LWindow(Object parent, String title, JPanel top, LTable lt, JPanel bottom) {
		this();
		this.parent = parent;
		this.title = title;
		this.top = top;
		this.bottom = bottom;
		ltable = lt;
		setTitle(title);
		setLayout(new BorderLayout());
		// nanoTime gives an id that is not expected to repeat within a run.
		id = "" + System.nanoTime();
		Constants.windowList.put(id, this);
		if (top != null) add(top, BorderLayout.NORTH);
		if (lt != null) {
			lt.lwindow = this;
			lt.td.parentWindow = id;
			tableSplitPane.setTopComponent(lt);
			add(splitPane, BorderLayout.CENTER);
			// The divider and bounds come from the table's saved display settings, which
			// EWSTable.SaveTableSettings writes.
			splitPane.setDividerLocation(lt.td.ds.dividerLocation);
			setBounds(lt.td.ds.xpos, lt.td.ds.ypos, lt.td.ds.width, lt.td.ds.depth);
		} else setSize(600, 400);
		if (bottom != null) add(bottom, BorderLayout.SOUTH);
		// The frame never closes by itself; windowClosing calls dispose, which saves through Close
		// first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dispose();
			}
		});
	}

	public Rectangle GetSystemBounds() {
		return Utilities.GetSystemBounds();
	}

	/** The index of the tab with the given name, or 0. */
	public int GetTabIndex(JTabbedPane pane, String name) {
		int i = pane.indexOfTab(name);
		// A missing tab gives 0, the first tab.
		return i < 0 ? 0 : i;
	}

	boolean closing = false;

	/** However the window goes, it closes first, with what is being typed in its table, and its timers stop. */
	public void dispose() {
		// closing stops a loop: Close calls dispose again, and that nested call skips straight to
		// stopping the timers and super.dispose.
		if (!closing) {
			closing = true;
			if (ltable != null) ltable.StopEditing();
			Close();
		}
		if (timer != null) timer.cancel();
		if (creditTimer != null) creditTimer.cancel();
		super.dispose();
	}

	/** Closes the table (saving it when it changed) and the window. */
	public void Close() {
		// Set before dispose so that the nested dispose does not call Close again; calling Close
		// directly skips StopEditing.
		closing = true;
		if (ltable != null) ltable.Close();
		Constants.windowList.remove(id);
		dispose();
	}
}
