/*
 * Drives the Projects tab and project windows after a Trial log-in, in order, reusing project P1
 * from the first test through reopening, templates, backups and restores. logIn is this class's
 * setup and is also called by tests in other classes; it copies the Standard template and the
 * worksheet templates into the projects folder. New and Open only press buttons and fill dialogs
 * without waiting, so each call is followed by Current, which waits for the window, or by an
 * Answer for a refusal. Results are checked on disk: the codelist, the lock flag on the first line
 * of Defaults, OpenJobList, Deleted Projects and the backup files.
 */
package Project;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import FileUtilities.OldVJFileChooserDriver;
import GUI.LImage;
import General.Estimator;
import General.Global;
import cryptic.Cryptic;
import testutil.Gui;

/** The Projects tab and the project window, driven as the user does after a Trial log-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectsTest {
	/**
	 * The folder named by Global.projectsFolder, read once logged in.
	 */
	static File projects;

	@BeforeAll
	static void logIn() throws Exception {
		Gui.LogInTrial();
		projects = new File(Global.projectsFolder);
		File template = new File("../../Estdata8/Templates/Standard.Dir");
		// Standard.Dir is copied under Templates in the projects folder; the first test's project
		// is built from it.
		FileUtilities.FileUtilities_2.CopyFolder(template.getPath(), projects + "/Templates", "", "", "");
		FileUtilities.FileUtilities_2.CopyFolder("../../Estdata8/WSTemplates", projects.getPath(), "", "", "");
	}

	static void New(String code) {
		Gui.Press(Global.mainWindow.getContentPane(), "Create a NEW Project");
		JDialog d = Gui.Dialog("Create NEW Project");
		JTextField field = Gui.All(d, JTextField.class).get(0);
		// The dialog's first text field takes the job code.
		Gui.OnEdt(() -> field.setText(code));
		Gui.Press(d, "Create");
	}

	static void Open(String code) {
		Gui.Press(Global.mainWindow.getContentPane(), "Open an existing Project");
		// Picks the row with this code in the Select Project dialog.
		Gui.Choose("Select Project", code);
	}

	static Project_2 Current(String code) {
		// Found in the open projects: activating the main window clears Global.currentProject.
		return Gui.WaitFor(() -> {
			Project_2 p = Estimator.projectList.Find(code);
			// Null until the window shows, so WaitFor keeps trying.
			return p != null && p.frame != null && p.frame.isShowing() ? p : null;
		});
	}

	@Test
	@Order(1)
	void aNewProjectFromTheShippedTemplateOpensInItsWindow() {
		New("P1");
		Project_2 p = Current("P1");
		assertTrue(new File(projects, "P1.Dir/P1.Codelist").isFile());
		assertEquals("Preliminaries", p.ElementName(1));
		assertEquals(3, p.editSectionList.table.getRowCount());
		// An open project holds its lock; closing it releases the lock, as the fourth test checks.
		assertTrue(p.accessControl.IsProjectLocked());
		Gui.AssertEveryIconShows(p.frame.getContentPane());
	}

	@Test
	@Order(2)
	void anExistingOrEmptyCodeIsRefused() {
		New("P1");
		assertEquals("Project already exists", Gui.Answer("OK"));
		New("");
		assertEquals("Job Code cannot be empty", Gui.Answer("OK"));
		// Both refusals leave the dialog open, so Cancel closes it.
		Gui.Press(Gui.Dialog("Create NEW Project"), "Cancel");
	}

	@Test
	@Order(3)
	void theLockIconLocksAndUnlocksTheProject() throws Exception {
		Project_2 p = Estimator.projectList.Find("P1");
		Gui.Click(LockIcon(p, "Click to Lock").imageLabel, 0);
		// The first line of the project's Defaults file records the lock as true or false.
		Gui.WaitFor(() -> FirstLine(p).equals("true"));
		assertTrue(p.isLocked);
		assertFalse(p.editSectionList.editable);
		Gui.Click(LockIcon(p, "Click to Unlock").imageLabel, 0);
		Gui.WaitFor(() -> FirstLine(p).equals("false"));
		assertFalse(p.isLocked);
		// An account manager who declines the permanent lock can still unlock it.
		String status = Global.userStatus;
		// Status m is asked whether to lock for good; answering No still locks the project.
		Global.userStatus = "m";
		Gui.Click(LockIcon(p, "Click to Lock").imageLabel, 0);
		assertTrue(Gui.Answer("No").contains("Permanently Lock"));
		Gui.WaitFor(() -> FirstLine(p).equals("true"));
		Gui.Click(LockIcon(p, "Click to Unlock").imageLabel, 0);
		Gui.WaitFor(() -> FirstLine(p).equals("false"));
		// Put back to the status it had before.
		Global.userStatus = status;
	}

	/**
	 * Waited for because the tooltip changes with each click, so the icon sought may not be there
	 * yet.
	 */
	static LImage LockIcon(Project_2 p, String tip) {
		return Gui.WaitFor(() -> Gui.All(p.frame.getContentPane(), LImage.class).stream().filter(i -> tip.equals(i.imageLabel.getToolTipText())).findFirst().orElse(null));
	}

	/**
	 * Empty on any failure, so WaitFor keeps polling.
	 */
	static String FirstLine(Project_2 p) {
		try {
			return Files.readAllLines(Path.of(p.SetProjectFileName("Defaults"))).get(0);
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	@Order(4)
	void aClosedProjectIsListedAndOpensAgain() {
		Project_2 p = Estimator.projectList.Find("P1");
		p.frame.Close();
		assertFalse(p.accessControl.IsProjectLocked());
		assertNull(Estimator.projectList.Find("P1"));
		Open("P1");
		Current("P1");
	}

	@Test
	@Order(5)
	void projectsOpenAtExitAreReopenedAtStart() throws Exception {
		New("P3");
		Current("P3");
		New("P4");
		java.util.List<String> codes = java.util.List.of("P1", "P3", "P4");
		java.util.List<Project_2> open = codes.stream().map(ProjectsTest::Current).toList();
		// Closing all writes the open codes to OpenJobList, in the order they were opened, and
		// releases each lock.
		Estimator.CloseAllProjects();
		assertEquals(0, Estimator.projectList.count);
		assertEquals(codes, Files.readAllLines(Path.of("OpenJobList")));
		for (Project_2 p : open) assertFalse(p.accessControl.IsProjectLocked(), p.jobCode);
		// Init reopens every project named in the list.
		Estimator.Init();
		for (String code : codes) assertNotNull(Estimator.projectList.Find(code), code);
		Estimator.projectList.Find("P3").Delete();
		Estimator.projectList.Find("P4").Delete();
		// Where projects may not be copied, no list is kept and they are closed all the same.
		String status = Global.userStatus;
		// Under status r001 the list file is removed and not written again.
		Global.userStatus = "r001";
		Estimator.CloseAllProjects();
		Global.userStatus = status;
		assertEquals(0, Estimator.projectList.count);
		assertFalse(Files.exists(Path.of("OpenJobList")));
		// P1 is reopened for the tests that follow.
		Open("P1");
		Current("P1");
	}

	@Test
	@Order(6)
	void makeTemplateAddsATemplateThatANewProjectCanUse() {
		Project_2 p = Estimator.projectList.Find("P1");
		Gui.Press(p.frame.getContentPane(), "Make \\Template");
		// Answers the template name prompt with T2.
		Gui.Answer("=T2");
		assertEquals("Template Creation Successful", Gui.Answer("OK"));
		assertTrue(new File(projects, "Templates/T2.Dir/T2.Codelist").isFile());
		// The template carries no _access folder, so it holds no lock.
		assertFalse(new File(projects, "Templates/T2.Dir/_access").exists());
		Gui.Press(Global.mainWindow.getContentPane(), "Create a NEW Project");
		JDialog d = Gui.Dialog("Create NEW Project");
		// Standard opens a picker of templates, where T2 is chosen in place of the shipped one.
		Gui.Press(d, "Standard");
		Gui.Choose("Select Project", "T2");
		Gui.OnEdt(() -> Gui.All(d, JTextField.class).get(0).setText("P2"));
		Gui.Press(d, "Create");
		Current("P2");
		assertTrue(new File(projects, "P2.Dir/P2.Control").isFile());
	}

	@Test
	@Order(7)
	void aProjectInUseIsRefusedUntilUnlocked() throws Exception {
		Estimator.projectList.Find("P2").frame.Close();
		// An access entry naming another user makes P2 appear open elsewhere.
		Files.writeString(Path.of(projects + "/P2.Dir/_access/0"), "someone\n");
		Open("P2");
		assertTrue(Gui.Answer("OK").contains("in use by 'someone'"));
		Gui.Press(Global.mainWindow.getContentPane(), "Unlock a Project");
		Gui.Choose("Select Project", "P2");
		Gui.Answer("Yes");
		assertEquals("Project Unlocked", Gui.Answer("OK"));
		Open("P2");
		Current("P2").frame.Close();
	}

	@Test
	@Order(8)
	void aProjectSecuredToAnotherAccountIsRefused() throws Exception {
		Path codelist = Path.of(projects + "/P2.Dir/P2.Codelist");
		String text = Files.readString(codelist);
		// An account name that does not decrypt is refused as well.
		Files.writeString(codelist, text.replaceFirst("\n6\t1.0\t\t\n", "\n6\t1.0\t" + Cryptic.Encrypt("P2") + "\tOther\n"));
		Open("P2");
		assertTrue(Gui.Answer("OK").contains("SECURE"));
		assertNull(Estimator.projectList.Find("P2"));
		// This time both are encrypted and name another account; the codelist is left so, since
		// the next test deletes P2.
		Files.writeString(codelist, text.replaceFirst("\n6\t1.0\t\t\n", "\n6\t1.0\t" + Cryptic.Encrypt("P2") + "\t" + Cryptic.Encrypt("Other") + "\n"));
		Open("P2");
		assertTrue(Gui.Answer("OK").contains("SECURE"));
		assertNull(Estimator.projectList.Find("P2"));
	}

	@Test
	@Order(9)
	void deleteMovesTheProjectToDeletedProjects() {
		Gui.Press(Global.mainWindow.getContentPane(), "Open an existing Project");
		JDialog picker = Gui.Dialog("Select Project");
		javax.swing.JTable t = Gui.All(picker, javax.swing.JTable.class).get(0);
		Gui.OnEdt(() -> {
			// Selects the P2 row, so P1 is the single row left after the delete.
			for (int row = 0; row < t.getRowCount(); row++) if ("P2".equals(t.getValueAt(row, 0))) t.setRowSelectionInterval(row, row);
		});
		// The button's text is HTML with the D underlined, so it is matched as written.
		Gui.Press(picker, "<html><u>D</u>elete");
		Gui.Answer("Yes");
		Gui.WaitFor(() -> t.getRowCount() == 1);
		Gui.Press(picker, "Cancel");
		assertFalse(new File(projects, "P2.Dir").exists());
		assertTrue(new File(projects, "Deleted Projects/P2.Dir/P2.Control").isFile());
	}

	@Test
	@Order(10)
	void eachKindOfBackupRestoresAndOpens() throws Exception {
		Project_2 p = Estimator.projectList.Find("P1");
		File backups = new File(Global.preferences.backupFolder);
		// Two backups, written as P1.estzip and P1.backup, as the next lines check.
		p.BackUp(true, false, 0);
		p.BackUp(false, false, 0);
		assertTrue(new File(backups, "P1.estzip").isFile());
		assertTrue(new File(backups, "P1.backup").isFile());
		// Each kind is restored after deleting P1 again; the folder kind uses the copy that Delete
		// just moved into Deleted Projects.
		for (String kind : new String[] { "P1.estzip", "P1.backup", "P1.Dir" }) {
			p.Delete();
			assertFalse(new File(projects, "P1.Dir").exists());
			Gui.Press(Global.mainWindow.getContentPane(), "Restore a Project");
			OldVJFileChooserDriver.Choose(kind.equals("P1.Dir") ? new File(projects, "Deleted Projects/P1.Dir") : new File(backups, kind));
			// A .backup restore opens the project with no message, so only the other kinds are
			// confirmed and opened here.
			if (!kind.equals("P1.backup")) {
				assertEquals("Project Restored", Gui.Answer("OK"));
				Open("P1");
			}
			p = Current("P1");
			assertEquals("Superstructure", p.ElementName(3), kind);
			assertTrue(new File(projects, "P1.Dir/P1.Resources").isFile(), kind);
		}
	}
}
