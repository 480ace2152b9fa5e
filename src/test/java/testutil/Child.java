package testutil;

import java.awt.event.InputEvent;

import GUI.LImage;
import General.Global;

/**
 * The program in a process of its own, for the jobs that end it: "exit" logs in as Trial and
 * clicks Exit; "idle" logs in and waits; "second" starts while another copy runs and prints the
 * message it is given.
 */
public class Child {
	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "second":
			Thread t = new Thread(() -> System.out.println("MESSAGE " + Gui.Answer("OK")));
			t.setDaemon(true);
			t.start();
			Gui.Start();
			break;
		case "exit":
		case "idle":
			Gui.LogInTrial();
			Gui.WaitFor(() -> Global.mainWindow.isShowing());
			System.out.println("LOGGED IN");
			if (args[0].equals("exit")) {
				LImage exit = Gui.All(Global.mainWindow.getContentPane(), LImage.class).get(0);
				Gui.Click(exit.imageLabel, 0);
			}
			Thread.sleep(180000);
			System.out.println("STILL RUNNING");
			System.exit(3);
		}
	}
}
