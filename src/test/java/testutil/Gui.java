/*
 * Every lookup here polls through WaitFor, so a caller may ask for a window or button that appears
 * later. Changes to Swing state go through OnEdt, which waits for them to finish. Press and Click
 * use invokeLater instead, so that a modal dialog they open does not hold the test thread. The
 * static block must run before the program stores any preference. LogInTrial chains Start and
 * LogIn for a Trial session.
 */
package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import General.Global;
import General.VJ;

/**
 * Drives the program as a user would: starts it through VJ.main against the account-server
 * stand-in, finds its windows and components, types and clicks, and answers message boxes.
 */
public class Gui {
	public static com.sun.net.httpserver.HttpServer server;

	static {
		// Each test class runs in a JVM of its own, in a working folder and preferences of its own.
		try {
			java.nio.file.Path prefs = java.nio.file.Files.createTempDirectory("prefs");
			// Gives each JVM a new, empty preferences root, so values stored by one test class are
			// not seen by the next.
			System.setProperty("java.util.prefs.userRoot", prefs.toString());
			java.io.File cwd = new java.io.File("").getAbsoluteFile();
			// Entries are deleted only when the working folder is named test-run, so no other
			// folder is ever cleared.
			if (cwd.getName().equals("test-run")) for (java.io.File f : cwd.listFiles()) FileUtilities.FileUtilities_2.DeleteFile(f.getPath());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the stand-in and the program, and waits for the log-in dialog. */
	public static JDialog Start() throws Exception {
		// Port 0 lets the system choose a free port, and the address is then built from the port
		// actually bound.
		server = standin.AccountServer.Start(0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("vj.accountServer", url);
		System.setProperty("vj.website", url);
		// VJ.main runs on a daemon thread, so it neither holds the test thread nor keeps the JVM
		// alive after the tests.
		Thread t = new Thread(() -> VJ.main(new String[0]));
		t.setDaemon(true);
		t.start();
		return LogInDialog();
	}

	public static JDialog LogInDialog() {
		return (JDialog) WaitFor(() -> FindWindow(w -> w instanceof JDialog && "Log In".equals(((JDialog) w).getTitle()) && w.isShowing()));
	}

	public static <T> T WaitFor(Supplier<T> s) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T t = s.get();
			// A value counts as found when it is neither null nor Boolean.FALSE, so the same
			// method serves lookups and yes/no conditions and returns what was found. An exception
			// thrown by the supplier ends the wait at once.
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Sleep(100);
		}
		// After 20 seconds without success the test fails.
		throw new AssertionError("timed out");
	}

	public static void Sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static Window FindWindow(Predicate<Window> p) {
		// Window.getWindows also lists hidden windows, so callers test isShowing themselves.
		for (Window w : Window.getWindows()) if (p.test(w)) return w;
		return null;
	}

	public static <T extends Component> List<T> All(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) list.add(type.cast(k));
			// The search is depth-first with each parent before its children, and callers depend
			// on this order when they pick by index.
			if (k instanceof Container) list.addAll(All((Container) k, type));
		}
		return list;
	}

	/** The showing message box's text, after pressing its button with the given text. */
	public static String Answer(String buttonText) {
		// Any showing dialog that holds a JOptionPane counts as a message box.
		JDialog d = (JDialog) WaitFor(() -> FindWindow(w -> w instanceof JDialog && w.isShowing() && !All((JDialog) w, JOptionPane.class).isEmpty()));
		JOptionPane pane = All(d, JOptionPane.class).get(0);
		Object message = pane.getMessage() instanceof Object[] ? ((Object[]) pane.getMessage())[0] : pane.getMessage();
		// When the message is a component, its labels' texts are joined, and the text is read
		// before any button is pressed.
		String text = message instanceof Container ? String.join("", Labels((Container) message)) : String.valueOf(message);
		// A buttonText starting with "=" puts the rest into each editable field and then presses
		// OK; for example, "=bob" types bob. Any other buttonText leaves each field with its own
		// text.
		for (JTextComponent tc : All(d, JTextComponent.class)) if (tc.isEditable()) OnEdt(() -> tc.setText(buttonText.startsWith("=") ? buttonText.substring(1) : tc.getText()));
		String label = buttonText.startsWith("=") ? "OK" : buttonText;
		AbstractButton b = All(d, AbstractButton.class).stream().filter(x -> label.equals(x.getText())).findFirst()
				.orElseThrow(() -> new AssertionError(label + " not in " + text + All(d, AbstractButton.class).stream().map(x -> x.getText()).toList()));
		OnEdt(b::doClick);
		// The method returns only once the box has closed, so the next Answer cannot find the same
		// box.
		WaitFor(() -> !d.isShowing());
		return text;
	}

	public static void OnEdt(Runnable r) {
		try {
			// invokeAndWait waits for r to finish on the event thread, and it fails when called
			// from that thread itself.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Fills the log-in dialog's fields and presses its OK button. */
	public static void LogIn(JDialog d, String account, String user, String password) {
		// The fields are taken in All's order, as account, user and password.
		List<JTextComponent> fields = All(d, JTextComponent.class);
		OnEdt(() -> {
			fields.get(0).setText(account);
			fields.get(1).setText(user);
			fields.get(2).setText(password);
		});
		AbstractButton ok = All(d, AbstractButton.class).stream().filter(x -> "OK".equals(x.getText())).findFirst().orElseThrow();
		OnEdt(ok::doClick);
	}

	public static void LogInTrial() throws Exception {
		LogIn(Start(), "Trial", "", "");
		// The method returns only after Global.hasLoggedIn becomes true.
		WaitFor(() -> Global.hasLoggedIn);
	}

	/** The texts of a container's labels. */
	public static List<String> Labels(Container c) {
		List<String> list = new ArrayList<String>();
		for (JLabel l : All(c, JLabel.class)) list.add(l.getText());
		return list;
	}

	/** Clicks a component as the mouse would, without waiting for what the click opens. */
	public static void Click(Component c, int modifiers) {
		// This posts one MOUSE_CLICKED event at (5,5) with the given modifiers.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, 5, 5, 1, false)));
	}

	/** Presses the button whose text or tip starts with name, without waiting for what it opens. */
	public static void Press(Container c, String name) {
		// String.valueOf turns a null text or tip into "null", so startsWith never meets null.
		AbstractButton b = WaitFor(() -> All(c, AbstractButton.class).stream().filter(x -> x.isShowing()
				&& (String.valueOf(x.getText()).startsWith(name) || String.valueOf(x.getToolTipText()).startsWith(name))).findFirst().orElse(null));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The showing dialog with the given title. */
	public static JDialog Dialog(String title) {
		return (JDialog) WaitFor(() -> FindWindow(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())));
	}

	/** Chooses the row whose first cell is text in the showing selection dialog. */
	public static void Choose(String title, String text) {
		JDialog d = Dialog(title);
		javax.swing.JTable t = All(d, javax.swing.JTable.class).get(0);
		OnEdt(() -> {
			for (int row = 0; row < t.getRowCount(); row++)
				if (text.equals(t.getValueAt(row, 0))) t.setRowSelectionInterval(row, row);
		});
		Press(d, "Select");
		WaitFor(() -> !d.isShowing());
	}

	/** Double-clicks a table's row. */
	public static void DoubleClick(javax.swing.JTable t, int row) {
		OnEdt(() -> t.setRowSelectionInterval(row, row));
		java.awt.Rectangle r = t.getCellRect(row, 0, true);
		// The double click (count 2) lands 2 pixels inside the row's first cell.
		SwingUtilities.invokeLater(() -> t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false)));
	}

	/** Types text into a table's cell as its editor would. */
	public static void Type(javax.swing.JTable t, int row, int col, String text) {
		// The value is written straight into the model, so no cell editor opens.
		OnEdt(() -> t.getModel().setValueAt(text, row, col));
	}

	/** Types into a text field as the user does: its text, then the key's release. */
	public static void Type(JTextComponent field, String text) {
		OnEdt(() -> {
			field.setText(text);
			// The key release after setText lets key listeners react as they would to typing.
			field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_0, '0'));
		});
	}

	/** Each tab of the window's tabbed panes, in turn, shows every button it holds whole. */
	public static void AssertEveryIconShows(Container window) {
		for (javax.swing.JTabbedPane tabs : All(window, javax.swing.JTabbedPane.class)) {
			int selected = tabs.getSelectedIndex();
			for (int ct = 0; ct < tabs.getTabCount(); ct++) {
				int tab = ct;
				OnEdt(() -> tabs.setSelectedIndex(tab));
				Container panel = (Container) tabs.getComponentAt(tab);
				WaitFor(() -> {
					for (AbstractButton b : All(panel, AbstractButton.class))
						if (b.isShowing() && !new java.awt.Rectangle(panel.getSize()).contains(SwingUtilities.convertRectangle(b.getParent(), b.getBounds(), panel))) return false;
					return true;
				});
			}
			// Each pane's original tab is selected again afterwards.
			OnEdt(() -> tabs.setSelectedIndex(selected));
		}
	}

	/** A port no one listens on. */
	public static int FreePort() throws java.io.IOException {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Chooses a file in the showing file chooser and approves it. */
	public static void ChooseFile(java.io.File file) {
		javax.swing.JFileChooser fc = WaitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !All((JDialog) w, javax.swing.JFileChooser.class).isEmpty()) return All((JDialog) w, javax.swing.JFileChooser.class).get(0);
			return null;
		});
		OnEdt(() -> {
			// The file is given as an absolute path before the selection is approved.
			fc.setSelectedFile(file.getAbsoluteFile());
			fc.approveSelection();
		});
	}
}
