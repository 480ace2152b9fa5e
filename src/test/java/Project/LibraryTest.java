/*
 * Tests the resource library of one project, L1, created before all tests and opened through its
 * Edit Resource Library button, with the tests run in order over shared state. The library table
 * rcf and the first section's worksheet ws carry resources, rates and rows from test to test. For
 * example, M02's rate of 20, set in the fourth test, is what the sixth reloads and what the
 * eighth's expansion multiplies out. Confirm fills the new-resource dialog, MessageBox finds an
 * open message, and assertStopped checks a closed worksheet's timers. Saved state is checked
 * through a fresh Resources read from the project's Resources file, not through the open table.
 */
package Project;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import GUI.LTextField;
import General.Global;
import Panels.RCListPanel;
import Tables.RCFTable;
import Tables.WUSTable;
import Worksheets.Resources;
import lwst.TableData;
import testutil.Gui;

/** The resource library, opened from a project's Edit tab and used from its worksheets. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LibraryTest {
	static Project_2 p;
	/**
	 * The library table; the revert test disposes its window, and later tests hold the reopened
	 * one in local variables.
	 */
	static RCFTable rcf;
	/**
	 * The first section's worksheet, set in the first test and used until the expansion test
	 * closes it.
	 */
	static WUSTable ws;

	@BeforeAll
	static void newProject() throws Exception {
		ProjectsTest.logIn();
		ProjectsTest.New("L1");
		p = ProjectsTest.Current("L1");
		Gui.Press(p.frame.getContentPane(), "Edit Resource Library");
		// rcfTable stays null until the library window has been built.
		rcf = Gui.WaitFor(() -> p.localResources.rcfTable);
	}

	/**
	 * Takes label and value pairs: each field whose label equals a name gets the value after it,
	 * and the others keep what the dialog offers; an odd count throws once its last name matches a
	 * label.
	 */
	static void Confirm(String... fields) {
		JDialog d = Gui.Dialog("Confirm New Resource");
		// Waits until every field is showing and at least 50 pixels wide before any text is set.
		Gui.WaitFor(() -> Gui.All(d, LTextField.class).stream().allMatch(f -> f.jtf.isShowing() && f.jtf.getWidth() >= 50));
		Gui.OnEdt(() -> {
			for (LTextField f : Gui.All(d, LTextField.class))
				for (int ct = 0; ct < fields.length; ct += 2) if (f.jl.getText().equals(fields[ct])) f.jtf.setText(fields[ct + 1]);
		});
		Gui.Press(d, "Accept");
	}

	@Test
	@Order(1)
	void anAddedResourceIsFoundAndPricedInAWorksheetRow() {
		Gui.Press(rcf.lwindow.getContentPane(), "Add a New Resource");
		Confirm("RC", "P01", "CC", "M", "DESCRIPTION", "Paint", "UNIT", "l", "RATE", "12");
		// FindRC gives the row index, or a negative number while the code is absent.
		Gui.WaitFor(() -> rcf.library.FindRC("P01") >= 0);
		ws = WorksheetsTest.Section(p, 0);
		WorksheetsTest.Row(ws, "QTY", "3");
		Gui.OnEdt(() -> ws.table.changeSelection(0, 0, false, false));
		RCListPanel list = Gui.All(ws.lwindow.getContentPane(), RCListPanel.class).get(0);
		// Five rows: the library's four and P01.
		Gui.WaitFor(() -> list.rcListTable.table.getRowCount() == 5);
		// The list's rows follow the library's order, so P01's library index is also its row here.
		Gui.DoubleClick(list.rcListTable.table, rcf.library.FindRC("P01"));
		// Quantity 3 at P01's rate of 12 gives 36.
		Gui.WaitFor(() -> ws.td.GetValue(0, ws.td.ValueColumn()) == 36);
		assertEquals("P01", ws.td.GetString(0, ws.td.cp.RCColumn));
		assertEquals("Paint", ws.td.GetString(0, ws.td.cp.DescriptionColumn));
	}

	@Test
	@Order(2)
	void aDuplicateOrIncompleteResourceIsRefused() {
		Gui.Press(rcf.lwindow.getContentPane(), "Add a New Resource");
		// An empty CC makes the details incomplete; L01 is already in the library.
		Confirm("RC", "X01", "CC", "", "DESCRIPTION", "Nails", "UNIT", "kg", "RATE", "3");
		assertEquals("Details are not complete", Gui.Answer("OK"));
		Confirm("RC", "L01", "CC", "L", "DESCRIPTION", "Labourer", "UNIT", "hr", "RATE", "45");
		assertEquals("This Resource has already been added", Gui.Answer("OK"));
		// Closed by its window, the dialog adds nothing, though the last one was accepted.
		Gui.Press(rcf.lwindow.getContentPane(), "Add a New Resource");
		JDialog d = Gui.Dialog("Confirm New Resource");
		Gui.OnEdt(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		Gui.WaitFor(() -> !d.isShowing());
		// An empty task on the event thread lets pending events run before the check for a
		// message.
		Gui.OnEdt(() -> {});
		assertNull(MessageBox());
		// Still the five rows of the first test.
		assertEquals(5, rcf.library.td.Size());
	}

	@Test
	@Order(3)
	void aCompositesRateComesFromItsWorkup() {
		int row = rcf.library.FindRC("M02");
		Gui.OnEdt(() -> rcf.table.changeSelection(row, 0, false, false));
		Gui.Press(rcf.lwindow.getContentPane(), "Composite: Workup Sheet");
		WUSTable wus = Gui.WaitFor(() -> rcf.tableList.tables.isEmpty() ? null : (WUSTable) rcf.tableList.tables.get(0));
		WorksheetsTest.Row(wus, "RC", "L01", "QTY", "2", "RATE", "5");
		WorksheetsTest.Row(wus, "RC", "M01", "QTY", "1", "RATE", "3");
		// L01 at 2 × 5 = 10 plus M01 at 1 × 3 = 3 gives 13.
		assertEquals(13, rcf.library.GetRate("M02"), 0.001);
		Gui.OnEdt(() -> ws.table.changeSelection(0, 0, false, false));
		RCListPanel list = Gui.All(ws.lwindow.getContentPane(), RCListPanel.class).get(0);
		Gui.DoubleClick(list.rcListTable.table, row);
		// The worksheet row's quantity of 3 at M02's 13 gives 39.
		Gui.WaitFor(() -> ws.td.GetValue(0, ws.td.ValueColumn()) == 39);
		assertEquals("M02", ws.td.GetString(0, ws.td.cp.RCColumn));
	}

	@Test
	@Order(4)
	void ctrlDoubleClickEditsACompositesWorkupAndItsRateIsSaved() {
		RCListPanel list = Gui.All(ws.lwindow.getContentPane(), RCListPanel.class).get(0);
		int row = rcf.library.FindRC("M02");
		// The row double-clicked opens, though another is selected.
		Gui.OnEdt(() -> list.rcListTable.table.setRowSelectionInterval(0, 0));
		// Clicked two pixels inside M02's first cell.
		java.awt.Rectangle r = list.rcListTable.table.getCellRect(row, 0, true);
		// A single MOUSE_CLICKED event with Ctrl held and a click count of 2.
		SwingUtilities.invokeLater(() -> list.rcListTable.table.dispatchEvent(new java.awt.event.MouseEvent(list.rcListTable.table,
				java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, r.x + 2, r.y + 2, 2, false)));
		WUSTable composite = Gui.WaitFor(() -> (WUSTable) p.tableList.Find("M02"));
		// Adding L02 at 1 × 7 brings M02 to 13 + 7 = 20, which closing the window saves.
		WorksheetsTest.Row(composite, "RC", "L02", "QTY", "1", "RATE", "7");
		Gui.OnEdt(() -> composite.lwindow.dispatchEvent(new java.awt.event.WindowEvent(composite.lwindow, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		Gui.WaitFor(() -> !composite.lwindow.isShowing());
		// A fresh Resources reads the file, so the rate seen is the saved one.
		Resources again = new Resources(p, p.SetProjectFileName("Resources"));
		assertTrue(again.Load(true));
		assertEquals(20, again.GetRate("M02"), 0.001);
		assertEquals("M02", ws.td.GetString(0, ws.td.cp.RCColumn));
		assertStopped(composite.lwindow);
		SwingUtilities.invokeLater(() -> list.rcListTable.table.dispatchEvent(new java.awt.event.MouseEvent(list.rcListTable.table,
				java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, r.x + 2, r.y + 2, 2, false)));
		WUSTable reopened = Gui.WaitFor(() -> (WUSTable) p.tableList.Find("M02"));
		// Its timed backup goes under its project and code; Save keeps a change in the library.
		reopened.lwindow.backupTask.run();
		assertEquals(1, new File(Global.recoveryFolder).list((d, n) -> n.startsWith("L1.M02.RC.")).length);
		WorksheetsTest.Row(reopened, "DESCRIPTION", "Note");
		Gui.Press(reopened.lwindow.getContentPane(), "Save the Worksheet");
		// Retried until a reload has M02 and four rows of composite data.
		Gui.WaitFor(() -> again.Load(true) && again.Find("M02", 0) >= 0 && again.compositeData.Size() == 4);
		// Its Close icon closes it as the window's own close does.
		Gui.Press(reopened.lwindow.getContentPane(), "Save and Close the Worksheet");
		Gui.WaitFor(() -> !reopened.lwindow.isShowing());
		assertStopped(reopened.lwindow);
		// Its code changed in the library meanwhile, a change that cannot be kept is told.
		SwingUtilities.invokeLater(() -> list.rcListTable.table.dispatchEvent(new java.awt.event.MouseEvent(list.rcListTable.table,
				java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, r.x + 2, r.y + 2, 2, false)));
		WUSTable third = Gui.WaitFor(() -> (WUSTable) p.tableList.Find("M02"));
		Gui.Type(rcf.table, row, rcf.library.td.cp.RCColumn, "M03");
		WorksheetsTest.Row(third, "DESCRIPTION", "Lost");
		SwingUtilities.invokeLater(() -> third.lwindow.dispatchEvent(new java.awt.event.WindowEvent(third.lwindow, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertTrue(Gui.Answer("OK").contains("RC=M02"));
		// Renamed back so the later tests still find M02.
		Gui.Type(rcf.table, row, rcf.library.td.cp.RCColumn, "M02");
	}

	/** A closed window's backup and credit timers are stopped: they take no more tasks. */
	static void assertStopped(lwst.LWindow w) {
		// A cancelled java.util.Timer throws IllegalStateException on schedule; a live one would
		// take the task and fail the assertion.
		for (java.util.Timer timer : new java.util.Timer[] { w.timer, w.creditTimer })
			assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 60000));
	}

	@Test
	@Order(5)
	void aMissingResourceInAWorksheetIsOfferedAndAdded() {
		Gui.Press(rcf.lwindow.getContentPane(), "Offer the Resources");
		// The button turns on Global.checkForNewResources, which this test turns off again at its
		// end.
		Gui.WaitFor(() -> Global.checkForNewResources);
		// Z99 is not in the library; its rate is set next, through the table model.
		WorksheetsTest.Row(ws, "RC", "Z99", "CC", "M", "DESCRIPTION", "Glass", "UNIT", "m2", "QTY", "1");
		int row = ws.td.Size() - 1;
		// Run later because setting the rate raises the modal Confirm New Resource dialog.
		SwingUtilities.invokeLater(() -> ws.table.getModel().setValueAt("50", row, ws.td.cp.RateColumn));
		// No pairs are given, so the offered values are accepted as they stand.
		Confirm();
		Gui.WaitFor(() -> rcf.library.FindRC("Z99") >= 0);
		Global.checkForNewResources = false;
	}

	@Test
	@Order(6)
	void theLibrarySavesAndReloads() {
		Gui.Press(rcf.lwindow.getContentPane(), "Save the Library");
		Resources again = new Resources(p, p.SetProjectFileName("Resources"));
		// Polled until the saved file holds both resources added since the start.
		Gui.WaitFor(() -> again.Load(true) && again.FindRC("P01") >= 0 && again.FindRC("Z99") >= 0);
		assertEquals(20, again.GetRate("M02"), 0.001);
	}

	@Test
	@Order(7)
	void ctrlClickRevertsToATimedBackup() throws Exception {
		// One run of the resources task writes one timed backup under TIMEDBACKUP/L1.RESOURCES.
		p.resourcesTask.run();
		File[] backups = new File(p.JOBDR + "TIMEDBACKUP/L1.RESOURCES").listFiles();
		assertEquals(1, backups.length);
		Gui.OnEdt(rcf.lwindow::dispose);
		// Overwrites the library file, so the revert has a change to undo.
		Files.writeString(Path.of(p.SetProjectFileName("Resources")), "changed");
		javax.swing.JButton library = Gui.All(p.frame.getContentPane(), javax.swing.JButton.class).stream()
				.filter(b -> "Edit Resource Library".equals(b.getToolTipText())).findFirst().orElseThrow();
		// A real Ctrl-click: pressed, released (the button's action) and clicked, through the event queue.
		for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED })
			java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new java.awt.event.MouseEvent(library, id, System.currentTimeMillis(),
					InputEvent.CTRL_DOWN_MASK | (id == java.awt.event.MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0), 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
		// Confirms the revert, then picks the backup in the chooser.
		Gui.Answer("Yes");
		Gui.ChooseFile(backups[0]);
		assertEquals("REVERT was Successful", Gui.Answer("OK"));
		assertEquals(Files.readString(backups[0].toPath()), Files.readString(Path.of(p.SetProjectFileName("Resources"))));
		// The revert leaves no open library table.
		assertNull(p.localResources.rcfTable);
	}

	@Test
	@Order(8)
	void expandCompositesPutsTheCompositesRowsInItsPlace() {
		// The worksheet is closed before expanding; the result is read from the section file on
		// disk.
		ws.lwindow.Close();
		Gui.Press(p.frame.getContentPane(), "Expand All Composites");
		Gui.Answer("Yes");
		// A new TableData on each poll, so the file is read afresh.
		Gui.WaitFor(() -> new lwst.TableData(null, p.ElementFileName(1)).Find("L01", new lwst.TableData(null, p.ElementFileName(1)).cp.RCColumn) >= 0);
		lwst.TableData section = new lwst.TableData(null, p.ElementFileName(1));
		int l01 = section.Find("L01", section.cp.RCColumn);
		// M02 held L01 at 2 each and the worksheet row asked for 3 of M02, so the expansion gives
		// 6.
		assertEquals(6, section.GetValue(l01, section.cp.QtyColumn), 0.001);
		assertEquals(-1, section.Find("M02", section.cp.RCColumn));
	}

	@Test
	@Order(9)
	void aLibraryRecalcReportsOnlyItsOwnDuplicatesInAListThatFitsTheScreen() {
		// A row without an RC in the second section sets the project's error flag, which the
		// library recalc must not report.
		WorksheetsTest.Row(WorksheetsTest.Section(p, 1), "DESCRIPTION", "Unresourced", "QTY", "2", "RATE", "5");
		Gui.WaitFor(() -> p.errorsExist);
		Gui.Press(p.frame.getContentPane(), "Edit Resource Library");
		RCFTable library = Gui.WaitFor(() -> p.localResources.rcfTable);
		Gui.Press(library.lwindow.getContentPane(), "Recalculate the Library");
		Gui.OnEdt(() -> {});
		assertNull(MessageBox());
		// 100 more copies of a resource: each reported once, in a list that fits the screen.
		Gui.OnEdt(() -> {
			// Each copy is a new Vector holding row 0's values, so 100 duplicates of its code are
			// added.
			for (int ct = 0; ct < 100; ct++) library.td.tableData.add(new java.util.Vector((java.util.Vector) library.td.tableData.get(0)));
			library.tableModel.fireTableDataChanged();
		});
		Gui.Press(library.lwindow.getContentPane(), "Recalculate the Library");
		JDialog report = Gui.WaitFor(LibraryTest::MessageBox);
		assertTrue(report.getHeight() < java.awt.Toolkit.getDefaultToolkit().getScreenSize().height);
		// 100 occurrences split the text into 101 pieces, so one less than the piece count is the
		// number reported.
		assertEquals(100, Gui.Answer("OK").split("Duplicate resource").length - 1);
		Gui.OnEdt(() -> {
			// setSize drops the 100 copies from the end.
			library.td.tableData.setSize(library.td.Size() - 100);
			library.tableModel.fireTableDataChanged();
		});
		Gui.Press(library.lwindow.getContentPane(), "Recalculate the Library");
		Gui.OnEdt(() -> {});
		assertNull(MessageBox());
	}

	static JDialog MessageBox() {
		// Any showing dialog that holds a JOptionPane, or null if there is none.
		return (JDialog) Gui.FindWindow(w -> w instanceof JDialog && w.isShowing() && !Gui.All((JDialog) w, javax.swing.JOptionPane.class).isEmpty());
	}

	@Test
	@Order(10)
	void aRateWorkupMarksItsParentRowsCCAndLeavesItsOwnRows() {
		WUSTable sheet = WorksheetsTest.Section(p, 1);
		WorksheetsTest.Row(sheet, "RC", "L01", "QTY", "2");
		int row = sheet.td.Size() - 1, rate = sheet.td.cp.RateColumn;
		// A one-element array, so the window can be carried out of the event-thread lambda.
		Tables.WUSWindow[] workup = new Tables.WUSWindow[1];
		// Opens the workup of the new row's Rate cell.
		Gui.OnEdt(() -> workup[0] = ((Panels.WSTopPanel) sheet.lwindow.top).Workup(row, rate));
		assertEquals("+", sheet.td.GetString(row, sheet.td.cp.CCColumn));
		WUSTable wus = (WUSTable) workup[0].ltable;
		// Adds row + 1 rows, as many as the sheet now has, each M01 with CC M.
		for (int ct = 0; ct <= row; ct++) WorksheetsTest.Row(wus, "RC", "M01", "CC", "M", "QTY", "1");
		Gui.OnEdt(workup[0]::Close);
		Gui.OnEdt(() -> workup[0] = ((Panels.WSTopPanel) sheet.lwindow.top).Workup(row, rate));
		TableData again = workup[0].ltable.td;
		// Reopened, each of those rows still has CC M.
		for (int ct = 0; ct <= row; ct++) assertEquals("M", again.GetString(ct, again.cp.CCColumn));
	}

	@Test
	@Order(11)
	void anOpenSheetsRCListShowsTheLibraryAsItIsNow() {
		WUSTable sheet = WorksheetsTest.Section(p, 1);
		RCListPanel list = Gui.All(sheet.lwindow.getContentPane(), RCListPanel.class).get(0);
		// The library window, opened again, reloads the library; a resource added there is listed.
		Gui.OnEdt(p.localResources.rcfTable.lwindow::dispose);
		Gui.Press(p.frame.getContentPane(), "Edit Resource Library");
		RCFTable library = Gui.WaitFor(() -> p.localResources.rcfTable);
		Gui.Press(library.lwindow.getContentPane(), "Add a New Resource");
		Confirm("RC", "P02", "CC", "M", "DESCRIPTION", "Primer", "UNIT", "l", "RATE", "9");
		Gui.WaitFor(() -> library.library.FindRC("P02") >= 0);
		// The sheet's window, come to the front, shows it.
		Gui.OnEdt(() -> sheet.lwindow.dispatchEvent(new java.awt.event.WindowEvent(sheet.lwindow, java.awt.event.WindowEvent.WINDOW_ACTIVATED)));
		javax.swing.JTable shown = list.rcListTable.table;
		// The list reaches the library's row count times the row height once it shows every
		// library row.
		Gui.WaitFor(() -> shown.getHeight() == library.td.Size() * shown.getRowHeight());
		// The row is looked up by P02's index in the library.
		assertEquals("P02", shown.getValueAt(library.library.FindRC("P02"), library.td.cp.RCColumn));
	}
}
