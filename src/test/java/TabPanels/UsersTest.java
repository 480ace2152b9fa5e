/*
 * Logs in once as Trial after storing an off-line log-in, then runs ordered tests against the
 * panel at index 1 of the main window's first tabbed pane. That panel is kept in the static users
 * field and shared by every test. Test 1 leaves Global.userStatus at "m", and the later tests rely
 * on this, because Press only finds buttons that are showing. Each test presses a button, fills
 * what opens, and reads the resulting message boxes through Gui.
 */
package TabPanels;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import Dialogs.DeleteUser;
import Dialogs.EditUser;
import GUI.LImage;
import General.Global;
import testutil.Gui;

/** The Users tab as an account manager uses it, each change refused by the account server's stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UsersTest {
	/**
	 * Set by logIn and reused by every test, so tests that find buttons in it must run after logIn
	 * in their declared order.
	 */
	static Container users;

	@BeforeAll
	static void logIn() throws Exception {
		// A stored off-line log-in of a user the account server does not know ends in the Log In dialog.
		Gui.Sleep(0);
		// tlie is set one hour (3600000 ms) ahead of now, beside the account Acme and user bob.
		General.VJPreferences.Put("tlie", "" + (System.currentTimeMillis() + 3600000));
		General.VJPreferences.Put("nl", "Acme");
		General.VJPreferences.Put("nu", "bob");
		Gui.LogInTrial();
		// After the Trial log-in the stored tlie has been replaced by "0".
		assertEquals("0", General.VJPreferences.Get("tlie", ""));
		JTabbedPane tabs = Gui.All(Global.mainWindow.getContentPane(), JTabbedPane.class).get(0);
		users = (Container) tabs.getComponentAt(1);
	}

	/**
	 * Selecting tab 0 and then tab 1 makes the tab change even when tab 1 is already selected, so
	 * the pane's change handling runs again after userStatus changes.
	 */
	static void ShowUsersTab() {
		JTabbedPane tabs = Gui.All(Global.mainWindow.getContentPane(), JTabbedPane.class).get(0);
		Gui.OnEdt(() -> {
			tabs.setSelectedIndex(0);
			tabs.setSelectedIndex(1);
		});
	}

	@Test
	@Order(1)
	void asTrialTheManagersButtonsStayHidden() {
		ShowUsersTab();
		assertTrue(Gui.All(users, javax.swing.AbstractButton.class).stream().noneMatch(b -> b.isShowing() && "Add User to Account".equals(b.getToolTipText())));
		Global.userStatus = "m";
		ShowUsersTab();
		// WaitFor retries for up to 20 seconds until the button shows.
		Gui.WaitFor(() -> Gui.All(users, javax.swing.AbstractButton.class).stream().anyMatch(b -> b.isShowing() && "Add User to Account".equals(b.getToolTipText())));
		Gui.AssertEveryIconShows(Global.mainWindow.getContentPane());
	}

	@Test
	@Order(2)
	void addingAUserIsRefused() {
		Gui.Press(users, "Add User to Account");
		JDialog d = Gui.Dialog("Add New User");
		Gui.OnEdt(() -> Gui.All(d, JTextField.class).get(0).setText("bob"));
		Gui.Press(d, "OK");
		Gui.WaitFor(() -> !d.isShowing());
		assertEquals("Unable to Add User 'bob'", Gui.Answer("OK"));
	}

	@Test
	@Order(3)
	void deletingAndEditingEndInTheRefusedListAndTheRefusedChange() {
		Gui.Press(users, "Delete User from Account");
		assertEquals("Getting User List failed", Gui.Answer("OK"));
		Gui.Press(users, "Edit User");
		assertEquals("Getting User List failed", Gui.Answer("OK"));
		// The dialog is built on a thread of its own so the test thread stays free to answer its
		// question and then the refusal.
		new Thread(() -> new DeleteUser(null, "bob")).start();
		Gui.Answer("Yes");
		assertEquals("Unable to Delete User 'bob'", Gui.Answer("OK"));
		new Thread(() -> new EditUser(null, "bob")).start();
		Gui.Answer("OK");
		assertEquals("Unable to Update User 'bob'", Gui.Answer("OK"));
	}

	@Test
	@Order(4)
	void contractsAndPasswordGiveTheirMessages() {
		Gui.Press(users, "List Contracts Status");
		assertEquals("Unable to extract list from Server", Gui.Answer("OK"));
		Gui.Press(users, "Change Password");
		assertEquals("Not yet supported", Gui.Answer("OK"));
	}

	@Test
	@Order(5)
	void myAccountComputesThePurchaseAddress() {
		// The account image is found by its label's tip, not by position.
		LImage account = Gui.All(Global.mainWindow.getContentPane(), LImage.class).stream().filter(i -> "Manage Account and Contracts".equals(i.imageLabel.getToolTipText())).findFirst().orElseThrow();
		Gui.Click(account.imageLabel, 0);
		JDialog d = Gui.Dialog("Account Manager");
		Gui.OnEdt(() -> Gui.All(d, JSpinner.class).get(0).setValue(2));
		Gui.Press(d, "Continue");
		assertTrue(Gui.Answer("OK").contains("taken to our Website"));
		String failed = Gui.Answer("OK");
		// The spinner value 2 appears as e6=2, with e12, quota, n6 and n12 at 0 and cname taken
		// from the Trial log-in. The text is passed as the failure message, so a mismatch prints
		// the whole address.
		assertTrue(failed.contains("VJExtendContract.php?cname=Trial&e6=2&e12=0&quota=0&n6=0&n12=0"), failed);
	}

	@Test
	@Order(6)
	void changingUserLogsInAgainAndIsRefused() {
		Gui.Press(users, "Change to Another User Account");
		JDialog login = Gui.LogInDialog();
		Gui.LogIn(login, "Acme", "bob", "secret1");
		assertTrue(Gui.Answer("OK").contains("could not be validated"));
		// The check login != w demands a new Log In window, not the dialog that was just filled.
		Gui.WaitFor(() -> Gui.FindWindow(w -> w != login && w instanceof JDialog && "Log In".equals(((JDialog) w).getTitle()) && w.isShowing()));
	}
}
