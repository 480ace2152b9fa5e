/*
 * Gathers static helpers used across the program. The server part works in two steps: call maps a
 * server number to an address taken from a system property, and DoIt posts a code and an argument
 * to the account server and splits the reply into lines, using the proxy from Constants and the
 * timeouts from Global. The window helpers apply cursors to every showing window and bind keys
 * through input and action maps. They also strip listeners from component trees before those trees
 * are discarded.
 */
package Common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import General.Estimator;
import General.Global;
import lwst.LWindow;

/**
 * Shared helpers: dates, cursors, key bindings, files, and the requests to the account server.
 */
public class Utilities {
	/**
	 * The same 0, 1 and 2 as the OS type codes in Constants, which Constants.osType is compared
	 * against.
	 */
	public static int macOS = 0, windowsOS = 1, otherOS = 2;
	/**
	 * Records whether WaitCursor or DefaultCursor ran last.
	 */
	public static boolean waitCursorOn = false;

	/**
	 * The address of a server the program talks to: 0 is the account server, 1 the website. Each
	 * comes from a setting (the system properties vj.accountServer and vj.website); without it
	 * there is no address and the server counts as unavailable.
	 */
	public static String call(int n) {
		switch (n) {
		case 0: return System.getProperty("vj.accountServer");
		case 1: return System.getProperty("vj.website");
		default: return null;
		}
	}

	/**
	 * Sends a request to the account server: its code and argument go as two lines, and each line
	 * of the answer is one element of the result. A request that fails answers null.
	 */
	public static Object[] DoIt(String code, String arg) {
		ArrayList<String> reply = new ArrayList<String>();
		try {
			// With no account server property the URL cannot be built, and the catch below answers
			// null, just as for a refused or timed-out request.
			HttpURLConnection cnx = (HttpURLConnection) new URL(call(0)).openConnection(Constants.proxy);
			cnx.setConnectTimeout(Global.connectTimeOut);
			cnx.setReadTimeout(Global.readTimeOut);
			cnx.setDoOutput(true);
			cnx.setRequestMethod("POST");
			OutputStream os = cnx.getOutputStream();
			// Two lines in UTF-8, code then arg; an arg that holds newlines becomes extra lines.
			os.write((code + "\n" + arg).getBytes(StandardCharsets.UTF_8));
			os.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(cnx.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = br.readLine()) != null) reply.add(line);
			br.close();
		} catch (Exception e) {
			if (Constants.debugMode) e.printStackTrace();
			// Every failure reads as null, while an empty answer still gives an empty array, so
			// callers can tell the two apart.
			return null;
		}
		return reply.toArray();
	}

	/** A value typed over a column's formula starts with "=". */
	public static boolean IsOverRiddenCell(String cell) {
		return cell.startsWith("=");
	}

	public static int GetOSType() {
		String os = System.getProperty("os.name");
		// Matched on the start of os.name, so every Windows release maps to windowsOS.
		if (os.startsWith("Mac")) return macOS;
		if (os.startsWith("Windows")) return windowsOS;
		return otherOS;
	}

	/** Opens a file with the program the system gives it. */
	public static Process ExecuteProgram(String fileName) {
		return Estimator.ExecuteProgram(fileName);
	}

	public static Process ExecuteProgram(String fileName, int osType) {
		return Estimator.ExecuteProgram(new String[] { fileName });
	}

	public static String FormattedDate(String pattern) {
		return FormattedDate(pattern, new Date());
	}

	public static String FormattedDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String CurrentDate() {
		return FormattedDate("yyyy-MM-dd");
	}

	public static String CurrentTime() {
		return FormattedDate("HH:mm:ss");
	}

	public static String TimeOfDay() {
		return FormattedDate("HH:mm");
	}

	/** Milliseconds from now to the start of a yyyy-MM-dd date. */
	public static long TimeToDateFromNow(String date) {
		try {
			// The date is parsed at local midnight, so a past date gives a negative count, and
			// text that does not parse gives 0, the same as now.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() - System.currentTimeMillis();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Minutes from now to a date written in the given pattern. */
	public static long MinutesToDateFromNow(String pattern, String date) {
		try {
			// Integer division truncates toward zero: 90 seconds ahead gives 1, and 30 seconds
			// ahead gives 0.
			return (new SimpleDateFormat(pattern).parse(date).getTime() - System.currentTimeMillis()) / 60000;
		} catch (Exception e) {
			return 0;
		}
	}

	public static void CollectGarbage() {
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
	}

	public static boolean CreateFolder(String path) {
		return FileUtilities.FileUtilities_2.CreateFolder(path);
	}

	public static boolean DeleteFile(String path) {
		return new File(path).delete();
	}

	public static Path GetPath(String path) {
		return Paths.get(path);
	}

	public static String GetFilename(String path) {
		return FileUtilities.FileUtilities_2.GetFilename(path);
	}

	/** A comma-separated list as a Vector of its items. */
	public static Vector VectorList(String list) {
		Vector v = new Vector();
		// Items are trimmed: "a, b ,c" gives a, b and c, and an empty list gives one empty item.
		for (String s : list.split(",")) v.add(s.trim());
		return v;
	}

	/** The row of a Vector of rows whose column matches text, or -1. */
	public static int Find(String text, Vector rows, int start, int column, boolean ignoreCase) {
		for (int row = start; row < rows.size(); row++) {
			Object r = rows.get(row);
			// A row may be a Vector, read at the column, or a single value used whole; a column
			// past a row's end throws.
			Object cell = r instanceof Vector ? ((Vector) r).get(column) : r;
			// String.valueOf turns a null cell into "null", which matches a search for that text.
			String s = String.valueOf(cell);
			if (ignoreCase ? s.equalsIgnoreCase(text) : s.equals(text)) return row;
		}
		return -1;
	}

	public static Rectangle GetSystemBounds() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}

	public static LWindow GetParentLWindow(Component c) {
		Window w = SwingUtilities.getWindowAncestor(c);
		// A component in no window, or in another kind of window, falls back to the main window.
		return w instanceof LWindow ? (LWindow) w : Global.mainWindow;
	}

	static void SetCursor(Cursor cursor) {
		// Only showing windows get the cursor; a window opened later keeps its own cursor until
		// the next call.
		for (Window w : Window.getWindows()) if (w.isShowing()) w.setCursor(cursor);
	}

	public static void WaitCursor() {
		waitCursorOn = true;
		SetCursor(Global.waitCursor);
	}

	public static void DefaultCursor() {
		waitCursorOn = false;
		SetCursor(Global.defaultCursor);
	}

	public static void SetWaitCursor(Component c) {
		c.setCursor(Global.waitCursor);
	}

	public static void SetDefaultCursor(Component c) {
		c.setCursor(Global.defaultCursor);
	}

	public static void PositionInComponent(Component parent, JDialog dlg) {
		dlg.setLocationRelativeTo(parent);
	}

	public static void PositionInFrame(JFrame frame, JDialog dlg) {
		dlg.setLocationRelativeTo(frame);
	}

	public static void SetAcceleratorKey(JComponent c, int key, int modifiers, String name, final ActionListener al) {
		// WHEN_IN_FOCUSED_WINDOW fires the key wherever focus is in the window. The name links the
		// input map to the action map, so reusing a name on one component replaces the earlier
		// action.
		c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, modifiers), name);
		c.getActionMap().put(name, new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				al.actionPerformed(ae);
			}
		});
	}

	/** The key does what the button does. */
	public static void SetActionKey(JComponent c, Object source, int key, int modifiers, String name, final ActionListener al) {
		SetAcceleratorKey(c, key, modifiers, name, al);
		// The same listener also goes on the button, so the key and a click run one handler.
		if (source instanceof javax.swing.AbstractButton) ((javax.swing.AbstractButton) source).addActionListener(al);
	}

	/** Escape closes the dialog. */
	public static void AddEscapeAcceleratorKey(final JDialog dlg) {
		// Bound on the root pane so Escape works whichever child holds focus.
		SetAcceleratorKey(dlg.getRootPane(), java.awt.event.KeyEvent.VK_ESCAPE, 0, "Escape", new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dlg.dispose();
			}
		});
	}

	/**
	 * Only component, mouse and key listeners are removed, plus action listeners on buttons; other
	 * kinds stay attached.
	 */
	public static void RemoveComponentListeners(Component c) {
		for (java.awt.event.ComponentListener l : c.getComponentListeners()) c.removeComponentListener(l);
		for (java.awt.event.MouseListener l : c.getMouseListeners()) c.removeMouseListener(l);
		for (java.awt.event.KeyListener l : c.getKeyListeners()) c.removeKeyListener(l);
		if (c instanceof javax.swing.AbstractButton)
			for (ActionListener l : ((javax.swing.AbstractButton) c).getActionListeners()) ((javax.swing.AbstractButton) c).removeActionListener(l);
	}

	public static void RemoveAll(Container c) {
		for (Component child : c.getComponents()) {
			RemoveComponentListeners(child);
			// Children are handled first, depth first, so nested components lose their listeners
			// before the container drops them.
			if (child instanceof Container) RemoveAll((Container) child);
		}
		c.removeAll();
	}

	public static void RemoveWindowListeners(Window w) {
		for (java.awt.event.WindowListener l : w.getWindowListeners()) w.removeWindowListener(l);
	}

	/** Nothing is held per class, so there is nothing to release but the garbage. */
	public static void DisposeClass(Class c) {
		CollectGarbage();
	}
}
