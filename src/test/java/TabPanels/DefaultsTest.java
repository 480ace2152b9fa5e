/*
 * Drives the main window's Defaults tab after a trial log-in: first-time pages, printer and system
 * defaults, the projects location, log-in options, server diagnosis, program updates, template and
 * tutorial downloads, and a few remaining tools. start prepares an update site folder and a
 * download folder, serves each on a free local port, and points the program at them through system
 * properties before logging in. A daemon thread closes every help window as it opens and records
 * its title. The tests run in @Order and share files in the working folder, the projects folder
 * set by the location test and the update state left by the update test.
 */
package TabPanels;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import Dialogs.PreferencesDialog;
import Dialogs.PreferencesDriver;
import FileUtilities.FileUtilities_2;
import FileUtilities.OldVJFileChooserDriver;
import General.Global;
import General.VJPreferences;
import testutil.Gui;

/** The Defaults tab, downloads and updates, against the update-site and download-site stand-ins. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DefaultsTest {
	/**
	 * The panel of the main window's third tab, which holds the Defaults tools.
	 */
	static Container defaults;
	/**
	 * Folders served by the update site and the web server, kept as absolute paths.
	 */
	static File site = new File("updatesite").getAbsoluteFile(), downloads = new File("downloads").getAbsoluteFile();
	/**
	 * Titles of the help windows the closer thread disposes; it is a CopyOnWriteArrayList because
	 * that thread adds to it while the tests read it.
	 */
	static List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<String>();

	/**
	 * Zips every file listed under dir, naming each entry with dir's own name plus the file's path
	 * inside it. For example tmp/Demo.Dir/a becomes Demo.Dir/a, so the archive unpacks into a
	 * folder named like dir. Each file is read into memory whole.
	 */
	static void Zip(File dir, File zip) throws Exception {
		try (ZipOutputStream z = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
			for (File f : FileUtilities_2.ListFiles(dir)) {
				z.putNextEntry(new ZipEntry(dir.getName() + "/" + dir.toPath().relativize(f.toPath())));
				z.write(Files.readAllBytes(f.toPath()));
				z.closeEntry();
			}
		}
	}

	/**
	 * Resolves path under folder, creates any missing parent folders, writes the text and returns
	 * the written file's path.
	 */
	static Path Write(File folder, String path, String text) throws Exception {
		Path p = folder.toPath().resolve(path);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text);
	}

	@BeforeAll
	static void start() throws Exception {
		Gui.Sleep(0);
		// The first-time page and release notes go in the working folder and the notification goes
		// on the update site, for the pages the first test checks.
		Write(new File("."), "First Time_files/First Time.html", "<html>Welcome</html>");
		Write(new File("."), "Release Notes.html", "<html>Notes</html>");
		Write(site, "public_html/EstimatorVJ/VJUpdates/Extras/Notification/Notification.html", "<html>Notice</html>");
		// Copies the Standard template into tmp twice, as Walls and as Demo, then zips each into
		// the download folder beside a tab-separated list of name and description.
		File template = new File("tmp/Walls.Dir");
		FileUtilities_2.CopyFolder("../../Estdata8/Templates/Standard.Dir", "tmp", "Standard", "Walls", "");
		Write(downloads, "EstimatorVJ/Templates/Acme/TemplateList", "Walls\tWall template\n");
		Zip(template, downloads.toPath().resolve("EstimatorVJ/Templates/Acme/Walls.estzip").toFile());
		FileUtilities_2.CopyFolder("../../Estdata8/Templates/Standard.Dir", "tmp", "Standard", "Demo", "");
		Write(downloads, "Tutorials/Projects/ProjectList", "Demo\tDemo project\n");
		Zip(new File("tmp/Demo.Dir"), downloads.toPath().resolve("Tutorials/Projects/Demo.estzip").toFile());
		// The update site and the web server get separate free ports, and the system properties
		// give the program their addresses.
		int ftp = Gui.FreePort(), web = Gui.FreePort();
		standin.UpdateSite.Start(ftp, site);
		standin.WebServer.Start(web, downloads);
		System.setProperty("vj.updateSite", "127.0.0.1:" + ftp);
		System.setProperty("vj.proxy", "127.0.0.1:" + web);
		VJPreferences.Put("nl", "ACME");
		// Polls every 100 ms for a showing help window, records its title and disposes it on the
		// event thread, so the help pages shown at log-in do not hold up the tests. Because it is
		// a daemon, it ends with the JVM.
		Thread closer = new Thread(() -> {
			while (true) {
				java.awt.Window w = Gui.FindWindow(x -> x instanceof General.ShowHelp && x.isShowing());
				if (w != null) {
					shown.add(((JDialog) w).getTitle());
					Gui.OnEdt(w::dispose);
				}
				Gui.Sleep(100);
			}
		});
		closer.setDaemon(true);
		closer.start();
		Gui.LogInTrial();
		// Selects the main window's third tab and keeps its panel for the tests.
		JTabbedPane tabs = Gui.All(Global.mainWindow.getContentPane(), JTabbedPane.class).get(0);
		Gui.OnEdt(() -> tabs.setSelectedIndex(2));
		defaults = (Container) tabs.getComponentAt(2);
	}

	/**
	 * The three help pages each show once, in this order. The first-time page is removed after
	 * showing and the notification is kept under Extras, so the first-time check no longer passes.
	 */
	@Test
	@Order(1)
	void theFirstTimePageReleaseNotesAndNoticeShowOnce() {
		Gui.AssertEveryIconShows(Global.mainWindow.getContentPane());
		assertEquals(List.of("Introduction", "Release Notes", "Notification"), shown);
		assertFalse(new File("First Time_files/First Time.html").exists());
		assertTrue(new File("Extras/Notification/Notification.html").isFile());
		assertFalse(General.VJ.CheckFirstTime());
	}

	@Test
	@Order(2)
	void printerDefaultsSaveAndCancelRestores() throws Exception {
		Gui.Press(defaults, "Edit Printer Defaults");
		JDialog d = Gui.Dialog("Edit Printer Defaults");
		JTextField shade = Gui.All(d, JTextField.class).get(1);
		Gui.Type(shade, "200");
		Gui.Type(Gui.All(d, JTextField.class).get(0), "15");
		Gui.Type(Gui.All(d, JTextField.class).get(2), "4");
		Gui.Press(d, "Accept");
		Gui.WaitFor(() -> !d.isShowing());
		assertEquals("200", Files.readAllLines(Path.of("java.defaults")).get(6));
		assertEquals("15", Files.readAllLines(Path.of("java.defaults")).get(5));
		assertEquals("4", Files.readAllLines(Path.of("java.defaults")).get(7));
		Gui.Press(defaults, "Edit Printer Defaults");
		JDialog d2 = Gui.Dialog("Edit Printer Defaults");
		Gui.Type(Gui.All(d2, JTextField.class).get(1), "150");
		Gui.Press(d2, "Cancel");
		Gui.WaitFor(() -> !d2.isShowing());
		assertEquals(200, General.EstimatorDefaults.printerDefaults.defaultBoxShade);
	}

	/**
	 * Accepted preferences are written to both VJ.preferences and Trial.preferences. Cancel drops
	 * the 20 typed, so the interval in memory stays 45.
	 */
	@Test
	@Order(3)
	void preferencesSaveAndApplyAndCancelReloads() throws Exception {
		Gui.Press(defaults, "System Defaults");
		PreferencesDialog d = PreferencesDriver.Showing();
		PreferencesDriver.SetInactivity(d, "45");
		Gui.OnEdt(() -> d.acceptButtonMouseClicked(null));
		assertTrue(Files.readString(Path.of("VJ.preferences")).contains("inactivityInterval=45"));
		assertTrue(Files.readString(Path.of("Trial.preferences")).contains("inactivityInterval=45"));
		Gui.Press(defaults, "System Defaults");
		PreferencesDialog d2 = PreferencesDriver.Showing();
		PreferencesDriver.SetInactivity(d2, "20");
		Gui.OnEdt(() -> d2.cancelButtonMouseClicked(null));
		assertEquals(45, Global.preferences.inactivityInterval);
		// Background recalculation clicked twice stays as it was; clicked once, the change is saved.
		Gui.Press(defaults, "System Defaults");
		PreferencesDialog d3 = PreferencesDriver.Showing();
		Gui.OnEdt(() -> {
			d3.enableBackgroundRecalculationsClicked(null);
			d3.enableBackgroundRecalculationsClicked(null);
			d3.acceptButtonMouseClicked(null);
		});
		assertFalse(Global.preferences.enableBackgroundRecalculations);
		Gui.Press(defaults, "System Defaults");
		PreferencesDialog d4 = PreferencesDriver.Showing();
		Gui.OnEdt(() -> {
			d4.enableBackgroundRecalculationsClicked(null);
			d4.acceptButtonMouseClicked(null);
		});
		assertTrue(Files.readString(Path.of("Trial.preferences")).contains("enableBackgroundRecalculations=true"));
	}

	/**
	 * Choosing an absolute folder as the projects location sets projectsFolder to the relative
	 * path Other/Estdata8. A new projects location creates Estdata8 with its Templates folder
	 * inside the chosen folder.
	 */
	@Test
	@Order(4)
	void theProjectsLocationChangesAndANewOneGetsTheTemplates() throws Exception {
		File other = new File("Other/Estdata8").getAbsoluteFile();
		new File(other, "Templates").mkdirs();
		Gui.Press(defaults, "Change Projects Location");
		Gui.ChooseFile(other);
		assertEquals("Projects Folder changed", Gui.Answer("OK"));
		assertEquals("Other/Estdata8", Global.projectsFolder);
		File fresh = new File("Fresh").getAbsoluteFile();
		fresh.mkdirs();
		Gui.Press(defaults, "\\New Projects Location");
		OldVJFileChooserDriver.Choose(fresh);
		assertEquals("New Projects Locations Created", Gui.Answer("OK"));
		assertTrue(new File(fresh, "Estdata8/Templates").isDirectory());
		// A folder name typed in the chooser is taken instead of the one clicked.
		File clicked = new File("Clicked").getAbsoluteFile(), typed = new File("Typed").getAbsoluteFile();
		clicked.mkdirs();
		typed.mkdirs();
		Gui.Press(defaults, "\\New Projects Location");
		OldVJFileChooserDriver.Choose(clicked, typed.getPath());
		assertEquals("New Projects Locations Created", Gui.Answer("OK"));
		assertTrue(new File(typed, "Estdata8/Templates").isDirectory());
		assertFalse(new File(clicked, "Estdata8").exists());
	}

	/**
	 * The trial's log-in options ask for a number. Answering 2468 brings a reply naming the
	 * Program ID and then a refusal.
	 */
	@Test
	@Order(5)
	void theTrialsLogInOptionsAreTheRefusedTelephoneLogIn() {
		Gui.Press(defaults, "Log In/Out Options");
		assertTrue(Gui.Answer("=2468").contains("Program ID"));
		assertTrue(Gui.Answer("OK").contains("refused"));
	}

	/**
	 * The button is found by its tooltip, and its action listeners are called with CTRL_MASK on
	 * the event thread through invokeLater. This keeps the test thread free to answer the
	 * diagnosis's three messages; the diagnosis also writes VJCommsTest.txt.
	 */
	@Test
	@Order(6)
	void ctrlClickingLoggingWritesTheDiagnosis() {
		javax.swing.AbstractButton logging = Gui.All(defaults, javax.swing.AbstractButton.class).stream().filter(b -> "Log In/Out Options".equals(b.getToolTipText())).findFirst().orElseThrow();
		javax.swing.SwingUtilities.invokeLater(() -> {
			for (java.awt.event.ActionListener l : logging.getActionListeners())
				l.actionPerformed(new java.awt.event.ActionEvent(logging, java.awt.event.ActionEvent.ACTION_PERFORMED, "", java.awt.event.ActionEvent.CTRL_MASK));
		});
		assertEquals("Performing Server Access diagnosis", Gui.Answer("OK"));
		assertTrue(Gui.Answer("OK").contains("not yet supported"));
		assertEquals("Diagnosis Complete - Thank You", Gui.Answer("OK"));
		assertTrue(new File("VJCommsTest.txt").isFile());
	}

	@Test
	@Order(7)
	void anUpdateOnTheSiteIsDownloadedAndOfferedAndNoneWhenNothingIsNewer() throws Exception {
		// With nothing newer on the site than the program, a check takes nothing, and the next says so.
		Write(new File("."), "EstimatorVJ.jar", "this program");
		Gui.Press(defaults, "Download Latest Update");
		// Waits for the first check to finish, shown by Updates/LastUpdate.txt existing and
		// checkingForUpdates turning false, before pressing again.
		Gui.WaitFor(() -> new File("Updates/LastUpdate.txt").isFile() && !General.Estimator.checkingForUpdates);
		Gui.Press(defaults, "Download Latest Update");
		assertEquals("No Updates are Available", Gui.Answer("OK"));
		Gui.Sleep(1100);
		// Puts a new jar and the force and last-update files on the site. Keep.txt exists only
		// locally, so the test can show that the download keeps files the site lacks.
		Write(site, "public_html/EstimatorVJ/VJUpdate/EstimatorVJ.jar", "new program");
		Write(site, "public_html/EstimatorVJ/VJUpdate/Updates/ForceUpdate.txt", "");
		Write(site, "public_html/EstimatorVJ/VJUpdate/Updates/LastUpdate.txt", "");
		Write(new File("."), "VJUpdate/Keep.txt", "not on the site");
		Gui.Press(defaults, "Download Latest Update");
		// Answering Later leaves the downloaded jar in VJUpdate along with an UpdateReady file.
		assertTrue(Gui.Answer("Later").contains("has been downloaded"));
		Gui.WaitFor(() -> new File("Updates/LastUpdate.txt").isFile() && !General.Estimator.checkingForUpdates);
		assertEquals("new program", Files.readString(Path.of("VJUpdate/EstimatorVJ.jar")));
		assertTrue(new File("VJUpdate/Keep.txt").isFile());
		assertTrue(new File("UpdateReady").isFile());
		// With the ready-to-install file deleted and nothing newer on the site, the next check
		// reports no update.
		new File("Updates/UpdatesReadyToInstall").delete();
		Gui.Press(defaults, "Download Latest Update");
		assertEquals("No Updates are Available", Gui.Answer("OK"));
		// A newer release (a second later, as the site's times are in seconds) is offered and
		// installed; the next check finds nothing newer.
		Gui.Sleep(1100);
		Write(site, "public_html/EstimatorVJ/VJUpdate/EstimatorVJ.jar", "newer program");
		Write(site, "public_html/EstimatorVJ/VJUpdate/Updates/LastUpdate.txt", "");
		Gui.Press(defaults, "Download Latest Update");
		// Answering Install leads to the message that the update was installed successfully, and
		// the question that follows is answered No.
		assertTrue(Gui.Answer("Install").contains("has been downloaded"));
		assertTrue(Gui.Answer("No").contains("installed successfully"));
		Gui.WaitFor(() -> !General.Estimator.checkingForUpdates);
		Gui.Press(defaults, "Download Latest Update");
		assertEquals("No Updates are Available", Gui.Answer("OK"));
		// A download that fails is offered again at the next check.
		Gui.Sleep(1100);
		Write(site, "public_html/EstimatorVJ/VJUpdate/Updates/LastUpdate.txt", "");
		// A folder holding one file is put where the download's LastUpdate.txt goes, which makes
		// the install fail. Once the folder is deleted, the same update is offered again.
		File blocked = new File("VJUpdate/Updates/LastUpdate.txt");
		blocked.delete();
		Write(blocked, "in the way", "");
		blocked.setLastModified(0);
		Gui.Press(defaults, "Download Latest Update");
		assertTrue(Gui.Answer("OK").contains("Installing Update failed"));
		Gui.WaitFor(() -> !General.Estimator.checkingForUpdates);
		FileUtilities_2.DeleteFolder(blocked.getPath());
		Gui.Press(defaults, "Download Latest Update");
		assertTrue(Gui.Answer("Later").contains("has been downloaded"));
		Gui.WaitFor(() -> !General.Estimator.checkingForUpdates);
		new File("Updates/UpdatesReadyToInstall").delete();
	}

	/**
	 * The template list opens as a popup menu, which is hidden before its item is clicked later on
	 * the event thread, leaving this thread free to answer the Select chooser. Walls unpacks into
	 * the projects folder's Templates, and the Demo tutorial unpacks into the projects folder
	 * itself.
	 */
	@Test
	@Order(8)
	void aTemplateAndATutorialProjectDownloadAndUnpack() {
		Gui.Press(defaults, "Choose from a List of Project Templates");
		JPopupMenu menu = Gui.WaitFor(() -> Gui.All(Global.mainWindow.getLayeredPane(), JPopupMenu.class).stream().filter(m -> m.isShowing()).findFirst().orElse(null));
		JMenuItem acme = Gui.All(menu, JMenuItem.class).stream().filter(i -> "Acme".equals(i.getText())).findFirst().orElseThrow();
		Gui.OnEdt(() -> menu.setVisible(false));
		javax.swing.SwingUtilities.invokeLater(acme::doClick);
		Gui.Choose("Select", "Walls");
		assertEquals("Downloading Template Successful", Gui.Answer("OK"));
		assertTrue(new File(Global.projectsFolder, "Templates/Walls.Dir/Walls.Codelist").isFile());
		Gui.Press(defaults, "Choose from a List of Tutorial Projects");
		Gui.Choose("Select", "Demo");
		Gui.WaitFor(() -> new File(Global.projectsFolder, "Demo.Dir/Demo.Control").isFile());
	}

	/**
	 * A default uncaught exception handler collects errors from every thread, the event thread
	 * included, so the empty-list check fails if the server interface test or the reference column
	 * tool threw.
	 */
	@Test
	@Order(9)
	void theAcmeInterfaceTestEditWorksheetAndTheXlsMessage() throws Exception {
		List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		Gui.Press(defaults, "Testing Interface with server");
		Gui.Answer("=select 1");
		Gui.Answer("Cancel");
		Gui.Press(defaults, "Generate and populate a reference column");
		assertEquals("This option has been temporarily de-activated", Gui.Answer("OK"));
		assertEquals(List.of(), errors);
		// The Standard template is copied into the current projects folder's Templates before
		// project E1 is made.
		FileUtilities_2.CopyFolder("../../Estdata8/Templates/Standard.Dir", Global.projectsFolder + "/Templates", "", "", "");
		JTabbedPane tabs = Gui.All(Global.mainWindow.getContentPane(), JTabbedPane.class).get(0);
		Gui.OnEdt(() -> tabs.setSelectedIndex(0));
		Project.ProjectsDriver.New("E1");
		Project.Project_2 p = Gui.WaitFor(() -> General.Estimator.projectList.Find("E1"));
		File file = new File(p.ElementFileName(1)).getAbsoluteFile();
		// Saving a TableData built on the project's EWSParms makes element 1 a worksheet file the
		// editor can open by path. The test succeeds once that path appears in the table list.
		new lwst.TableData(null, file.getPath(), p.SetProjectFileName("EWSParms")).Save(file.getPath());
		Global.currentProject = null; // as activating the main window does
		Gui.OnEdt(() -> tabs.setSelectedIndex(2));
		Gui.Press(defaults, "Edit any VJ created worksheet");
		Gui.ChooseFile(file);
		Gui.WaitFor(() -> Global.tableList.Find(file.getPath()) != null);
	}
}
