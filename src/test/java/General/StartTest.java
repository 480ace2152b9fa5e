/*
 * Runs the program's start through Gui.Start and steps through log-in outcomes in order, keeping
 * the current log-in dialog in a static field that a refusal replaces. Later tests check the Trial
 * session: window contents, quota metering, the update check, the about box and a query retry.
 * Downloads and the website check go to standin.WebServer through vj.proxy. Serve puts a local
 * HTTP server in vj.accountServer for one test, which then stops it and restores the property.
 */
package General;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import GUI.LImage;
import testutil.Gui;

/** The start and log-in, in one session of the program as VJ.main runs it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
	/**
	 * The dialog later tests type into; refusing a registered user replaces it with a new one.
	 */
	static JDialog login;

	@Test
	@Order(1)
	void startShowsTheLogInOverTheMainWindow() throws Exception {
		// Downloads go through the download site's stand-in; the website check goes through it too.
		System.setProperty("vj.proxy", "127.0.0.1:" + standin.WebServer.Start(0, new java.io.File("downloads")).getAddress().getPort());
		login = Gui.Start();
		assertTrue(Global.mainWindow.isShowing());
		assertEquals(600, Global.mainWindow.getWidth());
		assertEquals(500, Global.mainWindow.getHeight());
		assertTrue(Global.mainWindow.isUndecorated());
		assertNotNull(Global.inActivityListener);
		// The metering waits for the log-in to end.
		Gui.Sleep(500);
		// Still null after the wait, so the task is not created before the log-in ends.
		assertNull(Global.quotaUpdateTask);
	}

	@Test
	@Order(2)
	void aShortPasswordFlashesAndKeepsTheDialog() {
		Gui.LogIn(login, "Acme", "bob", "abc");
		Gui.WaitFor(() -> LogIn.up.getBackground().equals(Color.red));
		Gui.Sleep(400);
		assertTrue(login.isShowing());
		assertFalse(Global.hasLoggedIn);
	}

	@Test
	@Order(3)
	void aRegisteredUserIsRefusedAndAskedAgain() {
		Gui.LogIn(login, "Acme", "O'Brien", "secret1");
		assertTrue(Gui.Answer("OK").contains("could not be validated"));
		// The request is code 23 followed by a query with the user name's apostrophe doubled:
		// O'Brien becomes 'O''Brien'.
		assertTrue(standin.AccountServer.requests.contains("23\nSelect * from users where cname = 'Acme' and uname = 'O''Brien'"));
		// The refusal shows another Log In dialog, found as any showing one other than the old.
		JDialog again = Gui.WaitFor(() -> (JDialog) Gui.FindWindow(w -> w != login && w instanceof JDialog && "Log In".equals(((JDialog) w).getTitle()) && w.isShowing()));
		assertFalse(Global.hasLoggedIn);
		login = again;
	}

	@Test
	@Order(4)
	void thePhoneLogInIsRefused() {
		Gui.OnEdt(() -> LogIn.up.setText("secret1"));
		// The telephone icon is the second LImage in the dialog.
		LImage telephone = Gui.All(login.getContentPane(), LImage.class).get(1);
		Gui.Click(telephone.imageLabel, 0);
		// Answers the Program ID prompt with 123456 and returns the prompt's text.
		assertTrue(Gui.Answer("=123456").contains("Program ID"));
		assertTrue(Gui.Answer("OK").contains("refused"));
		assertTrue(login.isShowing());
		assertFalse(Global.hasLoggedIn);
	}

	@Test
	@Order(5)
	void theTrialLogsInAndTheWindowShowsIt() {
		Gui.LogIn(login, "Trial", "", "");
		Gui.WaitFor(() -> Global.hasLoggedIn && Global.quotaUpdateTask != null);
		List<String> labels = Gui.Labels(Global.mainWindow.getContentPane());
		assertTrue(labels.contains("User Name: Trial"));
		assertTrue(labels.contains("Account Name: Trial"));
		JTabbedPane tabs = Gui.All(Global.mainWindow.getContentPane(), JTabbedPane.class).get(0);
		assertEquals("Projects", tabs.getTitleAt(0));
		assertEquals("Users", tabs.getTitleAt(1));
		assertEquals("Defaults", tabs.getTitleAt(2));
		List<String> icons = Gui.All(Global.mainWindow.getContentPane(), LImage.class).stream().map(i -> i.imageLabel.getToolTipText()).toList();
		assertEquals(List.of(Global.exitMessage, "Show Help File", "Manage Account and Contracts"), icons);
		// A ctrl-click on the main panel chooses its background.
		javax.swing.SwingUtilities.invokeLater(() -> Global.mainWindow.mainPanel.dispatchEvent(new java.awt.event.MouseEvent(Global.mainWindow.mainPanel,
				java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), java.awt.event.InputEvent.CTRL_DOWN_MASK, 5, 5, 1, false)));
		JDialog chooser = Gui.Dialog("Choose background");
		Gui.OnEdt(() -> Gui.All(chooser, javax.swing.JColorChooser.class).get(0).setColor(Color.blue));
		Gui.Press(chooser, "OK");
		Gui.WaitFor(() -> Color.blue.equals(Global.mainWindow.mainPanel.getBackground()));
	}

	@Test
	@Order(6)
	void theTrialIsMeteredAndNoUpdateIsOffered() throws Exception {
		assertEquals('t', Global.contractType);
		int used = Global.usedQuota;
		// One run adds quotaInterval / 60 in integer division: an interval of 300 adds 5.
		Global.quotaUpdateTask.run();
		assertEquals(used + Global.quotaInterval / 60, Global.usedQuota);
		// The stored figure read back matches the one kept in Global.
		assertEquals(Global.usedQuota, Estimator.GetUsedQuota());
		assertTrue(VJ.WebsiteAvailable());
		assertFalse(VJ.CheckForUpdate());
		// A later version is offered, though as text "10.0" sorts before this one.
		String account = System.getProperty("vj.accountServer");
		// Answers every request with 10.0.
		com.sun.net.httpserver.HttpServer server = Serve(x -> "10.0");
		assertTrue(VJ.CheckForUpdate());
		server.stop(0);
		System.setProperty("vj.accountServer", account);
	}

	/** An account server whose answer to each request's code and argument is given. */
	static com.sun.net.httpserver.HttpServer Serve(java.util.function.Function<String, String> answer) throws Exception {
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// The body is decoded with the platform charset and passed to answer whole.
			String reply = answer.apply(new String(x.getRequestBody().readAllBytes()));
			byte[] row = reply == null ? new byte[0] : reply.getBytes();
			// A null answer gives status 500 with no body (length -1); any other answer gives 200
			// with its exact length.
			x.sendResponseHeaders(reply == null ? 500 : 200, reply == null ? -1 : row.length);
			x.getResponseBody().write(row);
			x.close();
		});
		server.start();
		// Replaces the account server for everything that follows; the caller must stop the server
		// and restore the property.
		System.setProperty("vj.accountServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}

	@Test
	@Order(7)
	void theLogoTellsWhoMadeTheProgram() {
		javax.swing.JButton logo = Gui.All(Global.mainWindow.getContentPane(), javax.swing.JButton.class).stream()
				.filter(b -> "About Acme Software".equals(b.getToolTipText())).findFirst().orElseThrow();
		// Run later since the message it shows is modal; Answer then reads and closes it.
		javax.swing.SwingUtilities.invokeLater(logo::doClick);
		assertTrue(Gui.Answer("OK").contains("Acme Software Ltd"));
	}

	@Test
	@Order(8)
	void aQueryWhoseRequestFailsIsAskedAgain() throws Exception {
		// A one-element array, so the handler lambda can count.
		int[] queries = { 0 };
		// The first request starting with 23 and a newline fails with 500; every other request,
		// the retry included, gets one row whose second field is 7.
		com.sun.net.httpserver.HttpServer server = Serve(request -> request.startsWith("23\n") && queries[0]++ == 0 ? null : "Acme\t7");
		mysqlresult.mysqlResult result = VJClient.Query("Select * from companyreg WHERE cname='Acme'");
		server.stop(0);
		assertTrue(result.result);
		assertEquals("7", result.data[0][1]);
	}
}
