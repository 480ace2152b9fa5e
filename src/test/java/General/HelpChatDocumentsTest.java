/*
 * Drives help pages, project documents, chat and log upload in one session, in the declared order,
 * because each test relies on the log-in and the files left by earlier ones. Before any test runs,
 * start packs the compiled standin.DocumentViewer class into an executable DocumentViewer.jar in
 * the working directory. It also copies Extras there, starts standin.MailServer on a free port
 * saving into the mail folder, names that port in vj.smtpServer and logs in as Trial. The help
 * test learns which page was asked for from DocumentViewer.log, and the documents test reads the
 * sent message back from the mail folder.
 */
package General;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import GUI.LImage;
import Panels.PaperClip;
import Project.ProjectsDriver;
import Project.Project_2;
import testutil.Gui;

/** Help, documents, chat and logging, in one session after a Trial log-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpChatDocumentsTest {
	/**
	 * Absolute folder where standin.MailServer keeps each message it receives as a file; the
	 * documents test reads the first file listed here.
	 */
	static File mail = new File("mail").getAbsoluteFile();

	@BeforeAll
	static void start() throws Exception {
		Gui.Sleep(0);
		// The class bytes are read from the compiled test classes, located relative to the working
		// directory.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("DocumentViewer.jar"), Manifest())) {
			jar.putNextEntry(new JarEntry("standin/DocumentViewer.class"));
			jar.write(Files.readAllBytes(Path.of("../classes/standin/DocumentViewer.class")));
		}
		FileUtilities.FileUtilities_2.CopyFolder("../../Extras", ".", "", "", "");
		int port = Gui.FreePort();
		standin.MailServer.Start(port, mail);
		System.setProperty("vj.smtpServer", "127.0.0.1:" + port);
		ProjectsDriver.LogIn();
	}

	/**
	 * Main-Class names standin.DocumentViewer, so running the jar with java -jar starts that
	 * class.
	 */
	static Manifest Manifest() {
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "standin.DocumentViewer");
		return m;
	}

	@AfterAll
	static void stopViewers() {
		// Ends every process on the machine whose command line mentions the jar; a process whose
		// command line the system does not report gives an empty string and is left running.
		ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("DocumentViewer.jar")).forEach(ProcessHandle::destroy);
	}

	/**
	 * Clicks the icon whose tooltip is Show Help File, waits for the popup it raises, finds the
	 * item by exact text and runs it; a missing icon or item throws NoSuchElementException.
	 */
	static void HelpItem(java.awt.Container window, String item) {
		LImage help = Gui.All(window, LImage.class).stream().filter(i -> "Show Help File".equals(i.imageLabel.getToolTipText())).findFirst().orElseThrow();
		Gui.Click(help.imageLabel, 0);
		JPopupMenu menu = Gui.WaitFor(() -> {
			// A popup may sit in a window's layered pane or in a window of its own, so each window
			// is searched through its layered pane when it has one, else directly.
			for (java.awt.Window w : java.awt.Window.getWindows())
				for (JPopupMenu m : Gui.All(w instanceof javax.swing.RootPaneContainer ? ((javax.swing.RootPaneContainer) w).getLayeredPane() : w, JPopupMenu.class))
					if (m.isShowing()) return m;
			return null;
		});
		JMenuItem mi = Gui.All(menu, JMenuItem.class).stream().filter(x -> item.equals(x.getText())).findFirst().orElseThrow();
		Gui.OnEdt(() -> menu.setVisible(false));
		// Run later on the event thread so this method returns at once, even if the item opens a
		// modal dialog.
		javax.swing.SwingUtilities.invokeLater(mi::doClick);
	}

	@Test
	@Order(1)
	void eachHelpItemStartsTheViewerWithItsPage() throws Exception {
		HelpItem(Global.mainWindow.getContentPane(), "Show Help File");
		// Log gives an empty string until the viewer has written the file, so this waits for the
		// file and the page name together.
		Gui.WaitFor(() -> Log().contains("Extras/Content.html"));
		HelpItem(Global.mainWindow.getContentPane(), "Show Release Notes");
		Gui.WaitFor(() -> Log().contains("Extras/Release Notes.html"));
		// The vendor's pages come through the download site's stand-in, as the README sets it up.
		Path page = Path.of("downloads/HowDoI/HowDoI.html");
		Files.createDirectories(page.getParent());
		Files.writeString(page, "<html>How do I</html>");
		// Port 0 lets the system pick a free port, read back from the server's address; the server
		// serves the downloads folder where the page was just written.
		Files.writeString(Path.of("DocumentViewer.properties"), "proxy=127.0.0.1:" + standin.WebServer.Start(0, new File("downloads")).getAddress().getPort());
		HelpItem(Global.mainWindow.getContentPane(), "How Do I");
		Gui.WaitFor(() -> Log().contains("HowDoI.html"));
		assertTrue(Log().contains("/HowDoI/HowDoI.html\tshown"), Log());
	}

	/**
	 * Reads the whole log on each call; any failure, such as the file not existing yet, gives an
	 * empty string.
	 */
	static String Log() {
		try {
			return Files.readString(Path.of("DocumentViewer.log"));
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	@Order(2)
	void documentsAreAddedListedOpenedEmailedAndDeleted() throws Exception {
		ProjectsDriver.New("D1");
		Project_2 p = Gui.WaitFor(() -> {
			Project_2 d1 = General.Estimator.projectList.Find("D1");
			return d1 != null && d1.frame != null && d1.frame.isShowing() ? d1 : null;
		});
		Path doc = Files.writeString(Path.of("Spec.txt"), "Specification");
		PaperClip clip = Gui.All(p.frame.getContentPane(), PaperClip.class).get(0);
		// Run later because the chooser it opens is modal; Gui.ChooseFile then picks the file in
		// it.
		javax.swing.SwingUtilities.invokeLater(() -> clip.ShowList(false, true));
		Gui.ChooseFile(doc.toFile());
		// An added document is a copy in the project's Documents folder under JOBDR.
		Gui.WaitFor(() -> new File(p.JOBDR + "Documents/Spec.txt").isFile());
		javax.swing.SwingUtilities.invokeLater(clip::doClick);
		JDialog list = Gui.Dialog("Select File");
		javax.swing.JTable t = Gui.All(list, javax.swing.JTable.class).get(0);
		assertEquals("Spec.txt", t.getValueAt(0, 0));
		// Open waits for a row to be selected.
		javax.swing.JButton open = Gui.All(list, javax.swing.JButton.class).stream().filter(b -> "Open".equals(b.getText())).findFirst().orElseThrow();
		Gui.OnEdt(open::doClick);
		assertTrue(list.isShowing());
		Gui.OnEdt(() -> t.setRowSelectionInterval(0, 0));
		Gui.Press(list, "Open");
		assertTrue(Gui.Answer("OK").contains("not yet supported"));
		Gui.WaitFor(() -> !list.isShowing());
		javax.swing.SwingUtilities.invokeLater(clip::doClick);
		JDialog list2 = Gui.Dialog("Select File");
		javax.swing.JTable t2 = Gui.All(list2, javax.swing.JTable.class).get(0);
		Gui.OnEdt(() -> t2.setRowSelectionInterval(0, 0));
		Gui.Press(list2, "Email");
		JDialog email = Gui.Dialog("Email Documents");
		Gui.OnEdt(() -> Gui.All(email, JTextField.class).get(0).setText("site@example.com"));
		Gui.Press(email, "OK");
		Gui.WaitFor(() -> !email.isShowing());
		assertEquals("Mail sent", Gui.Answer("OK"));
		Gui.WaitFor(() -> !list2.isShowing());
		// Only one message is expected, so the first file listed is the one just sent.
		String received = Files.readString(mail.listFiles()[0].toPath());
		assertTrue(received.contains("Spec.txt") && received.contains("site@example.com"));
		javax.swing.SwingUtilities.invokeLater(clip::doClick);
		JDialog list3 = Gui.Dialog("Select File");
		javax.swing.JTable t3 = Gui.All(list3, javax.swing.JTable.class).get(0);
		Gui.OnEdt(() -> t3.setRowSelectionInterval(0, 0));
		Gui.Press(list3, "Delete");
		Gui.Answer("Yes");
		Gui.WaitFor(() -> !new File(p.JOBDR + "Documents/Spec.txt").exists());
		Gui.Press(list3, "Cancel");
		// With the list closed, its Email key does nothing.
		Gui.WaitFor(() -> !list3.isShowing());
		Gui.Sleep(300);
		Gui.OnEdt(() -> p.frame.splitPane.dispatchEvent(new java.awt.event.KeyEvent(p.frame.splitPane, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				java.awt.event.InputEvent.SHIFT_DOWN_MASK | java.awt.event.InputEvent.ALT_DOWN_MASK, java.awt.event.KeyEvent.VK_E, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	@Order(3)
	void aChatMessageFromAPeerOpensTheDialogAndShows() throws Exception {
		// A peer that leaves before it sends anything does not stop the messages that follow.
		new Socket("127.0.0.1", 22000).close();
		// An Integer 0 first, then a string whose first line is the sender's name and whose rest
		// is the text.
		try (Socket s = new Socket("127.0.0.1", 22000); ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream())) {
			out.writeObject(0);
			out.writeObject("<peer>\nHello");
		}
		Gui.Dialog("Chat");
		Gui.WaitFor(() -> ChatClient.textIn != null && ChatClient.textIn.getText().contains("Hello"));
		// With the peer on this machine, the recorded name and address are the program's own.
		assertEquals(ChatClient.me, ChatClient.ruName);
		assertEquals(Global.hostIPAddress, ChatClient.ruIPAddress);
	}

	@Test
	@Order(4)
	void aMessageAndAFileSentToTheListedUserArrive() throws Exception {
		Gui.OnEdt(() -> ChatClient.send.setText("Quote ready\n"));
		Gui.OnEdt(() -> ChatClient.send.dispatchEvent(new java.awt.event.KeyEvent(ChatClient.send, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n')));
		Gui.WaitFor(() -> ChatClient.textIn.getText().contains("Quote ready"));
		Path file = Files.writeString(Path.of("Quote.txt"), "12345");
		Gui.Press(ChatClient.d, "Send File");
		Gui.ChooseFile(file.toFile());
		Gui.WaitFor(() -> ChatClient.textIn.getText().contains("File 'Quote.txt' received"));
		// Sender and receiver are the same program, so the file lands in Received Files with its
		// content unchanged.
		assertEquals("12345", Files.readString(Path.of("Received Files/Quote.txt")));
	}

	@Test
	@Order(5)
	void aMessageIsKeptWithoutTheLogServerAndSentLater() throws Exception {
		Global.logServerAvailable = false;
		VJClient.Log("quota", "kept message");
		File[] kept = new File("Logs").listFiles();
		// Exactly one kept file, so the Logs folder must be empty before this test.
		assertEquals(1, kept.length);
		assertEquals("kept message", Files.readAllLines(kept[0].toPath()).get(0));
		// Uploads go to Gui.server; UploadLogs then leaves Logs empty.
		VJClient.url = "http://127.0.0.1:" + Gui.server.getAddress().getPort();
		Global.logServerAvailable = true;
		VJClient.UploadLogs();
		assertEquals(0, new File("Logs").listFiles().length);
		assertTrue(standin.AccountServer.logs.contains("savedlog"));
		VJClient.SendError("Parse::Project::-::Local Resources::-1::-1");
	}
}
