/*
 * Starts the program in a JVM of its own according to args[0] and reports to the parent process
 * through lines on standard output. Those lines are "MESSAGE" followed by a message box's text,
 * "LOGGED IN" and "STILL RUNNING", and the exit code 3 follows the last of them.
 */
package testutil;


import GUI.LImage;
import General.Global;

/**
 * The program in a process of its own, for the jobs that end it: "exit" logs in as Trial and
 * clicks Exit; "idle" logs in and waits; "second" starts while another copy runs and prints the
 * message it is given; "prerelease" logs in and Alt-clicks Update with a pre-release on the
 * update site, answering each message.
 */
public class Child {
	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "second":
			// The answering thread starts before Gui.Start, which waits for the log-in dialog, so
			// a message shown first is still answered. It is a daemon thread, so it does not keep
			// the JVM alive.
			Thread t = new Thread(() -> System.out.println("MESSAGE " + Gui.Answer("OK")));
			t.setDaemon(true);
			t.start();
			Gui.Start();
			break;
		case "prerelease":
			java.nio.file.Path notes = java.nio.file.Path.of("site/public_html/EstimatorVJ/PreReleaseVJUpdate/PreRelease.txt");
			java.nio.file.Files.createDirectories(notes.getParent());
			// The pre-release note is written under site before the update site serves that
			// folder.
			java.nio.file.Files.writeString(notes, "pre-release");
			int port = Gui.FreePort();
			standin.UpdateSite.Start(port, new java.io.File("site"));
			// vj.updateSite is set before LogInTrial starts the program.
			System.setProperty("vj.updateSite", "127.0.0.1:" + port);
			Gui.LogInTrial();
			javax.swing.AbstractButton update = Gui.WaitFor(() -> Gui.All(Global.mainWindow.getContentPane(), javax.swing.AbstractButton.class).stream()
					.filter(b -> "Download Latest Update".equals(b.getToolTipText())).findFirst().orElse(null));
			// The listeners are called directly so that the event carries ALT_MASK, which doClick
			// would not add.
			javax.swing.SwingUtilities.invokeLater(() -> {
				for (java.awt.event.ActionListener l : update.getActionListeners())
					l.actionPerformed(new java.awt.event.ActionEvent(update, java.awt.event.ActionEvent.ACTION_PERFORMED, "", java.awt.event.ActionEvent.ALT_MASK));
			});
			Gui.Answer("Yes");
			while (true) System.out.println("MESSAGE " + Gui.Answer("OK"));
		// The endless loop above means prerelease never falls through into these cases.
		case "exit":
		case "idle":
			Gui.LogInTrial();
			Gui.WaitFor(() -> Global.mainWindow.isShowing());
			System.out.println("LOGGED IN");
			if (args[0].equals("exit")) {
				// The first LImage in the window is taken as the Exit image.
				LImage exit = Gui.All(Global.mainWindow.getContentPane(), LImage.class).get(0);
				Gui.Click(exit.imageLabel, 0);
			}
			// After three minutes a process that is still alive prints STILL RUNNING and ends with
			// code 3, which for exit shows that the click did not end it.
			Thread.sleep(180000);
			System.out.println("STILL RUNNING");
			System.exit(3);
		}
	}
}
