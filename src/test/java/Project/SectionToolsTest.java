/*
 * Drives a project's section tools through the GUI on one project, S1, built once in newProject
 * and shared by every test. The tests run in @Order and each starts from what the one before left:
 * section 3 is filled by the paste, emptied by the delete, refilled by the template insert and
 * then read by the shuffles. Helpers select the Sections tab and list rows on the event thread,
 * press buttons by their text and answer the dialogs those raise. Costs are read back from the
 * section list's value column.
 */
package Project;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import Common.ioFile;
import General.Global;
import Tables.WUSTable;
import lwst.ImportWizard;
import lwst.TableData;
import testutil.Gui;

/** The Sections tab's tools and the other project tools, on a project with two sections of items. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SectionToolsTest {
	/**
	 * Project under test; set once before all tests and read by every helper.
	 */
	static Project_2 p;

	@BeforeAll
	static void newProject() throws Exception {
		ProjectsTest.logIn();
		ProjectsTest.New("S1");
		p = ProjectsTest.Current("S1");
		// Rows are column name/value pairs. Section 1 gets Concrete at 10 × 180 = 1800 and Labour
		// at 8 × 45 = 360, 2160 in all, and section 2 gets Steel at 2 × 1450 = 2900. Closing each
		// window comes before the tests read the sections.
		WUSTable a = WorksheetsTest.Section(p, 0);
		WorksheetsTest.Row(a, "CC", "M", "DESCRIPTION", "Concrete", "UNIT", "m3", "QTY", "10", "RATE", "180");
		WorksheetsTest.Row(a, "CC", "L", "DESCRIPTION", "Labour", "UNIT", "hr", "QTY", "8", "RATE", "45");
		a.lwindow.Close();
		WUSTable b = WorksheetsTest.Section(p, 1);
		WorksheetsTest.Row(b, "CC", "M", "DESCRIPTION", "Steel", "UNIT", "t", "QTY", "2", "RATE", "1450");
		b.lwindow.Close();
	}

	/**
	 * Selects a tab of the project frame by its title, using the first tabbed pane found in the
	 * frame.
	 */
	static void Tab(String name) {
		javax.swing.JTabbedPane tabs = Gui.All(p.frame.getContentPane(), javax.swing.JTabbedPane.class).get(0);
		Gui.OnEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(name)));
	}

	/**
	 * Clears the section list's selection and then adds each given row, so only the rows passed
	 * end up selected; list row n is element n + 1.
	 */
	static void Select(int... rows) {
		Tab("Sections");
		Gui.OnEdt(() -> {
			p.editSectionList.table.clearSelection();
			for (int row : rows) p.editSectionList.table.addRowSelectionInterval(row, row);
		});
	}

	/**
	 * A section's cost as the section list shows it, taken from the list's value column.
	 */
	static double Cost(int row) {
		return p.fmt.GetValue(row, p.fmt.ValueColumn());
	}

	/**
	 * Copies section 1 and pastes it into the empty third section, whose list cost becomes the
	 * same 2160 and whose first item is Concrete. A second paste is refused because the target now
	 * holds data.
	 */
	@Test
	@Order(1)
	void copyAndPastePutTheSameItemsAndCostInAnEmptySection() {
		Select(0);
		Gui.Press(p.frame.getContentPane(), "Copy Selected Section");
		Select(2);
		Gui.Press(p.frame.getContentPane(), "Paste into Selected Section");
		Gui.WaitFor(() -> Cost(2) == 2160);
		assertEquals(2160, Cost(0));
		assertEquals("Concrete", p.GetEWS(3).GetString(0, p.GetEWS(3).cp.DescriptionColumn));
		// The list keeps its selection, so a second Paste goes to the same section, which has data now.
		Gui.Press(p.frame.getContentPane(), "Paste into Selected Section");
		assertEquals("Delete this Section First", Gui.Answer("OK"));
		// The refused paste must leave no project file named b-1.
		assertFalse(new File(p.SetProjectFileName("b-1")).exists());
	}

	/**
	 * Deleting the third section removes its worksheet, element 3, and its list cost drops to 0.
	 */
	@Test
	@Order(2)
	void deleteEmptiesASectionAndItsCost() {
		Select(2);
		Gui.Press(p.frame.getContentPane(), "Delete Selected Section");
		Gui.Answer("Yes");
		Gui.WaitFor(() -> !p.EWSExists(3));
		Gui.WaitFor(() -> Cost(2) == 0);
	}

	/**
	 * Autonumbering runs on elements 1 and 2 together. The two items of section 1 take 1.1 and
	 * 1.2, so Steel, first in section 2, takes 2.3, and section 1's lock is gone afterwards.
	 * Restoring section 1's backup then brings back its empty reference column.
	 */
	@Test
	@Order(3)
	void autoNumberNumbersItemsAcrossTheChosenSectionsAndItsBackupRestores() {
		Select(0, 1);
		Gui.Press(p.frame.getContentPane(), "Autonumber Items");
		Gui.Answer("OK");
		Gui.WaitFor(() -> "2.3".equals(p.GetEWS(2).GetString(0, p.GetEWS(2).cp.BQRefColumn)));
		assertEquals("1.1", p.GetEWS(1).GetString(0, p.GetEWS(1).cp.BQRefColumn));
		assertFalse(p.accessControl.Lock(1).exists());
		Select(0);
		Gui.Press(p.frame.getContentPane(), "Restore Section Backup");
		Gui.Answer("Yes");
		assertEquals("Restore successful", Gui.Answer("OK"));
		assertEquals("", p.GetEWS(1).GetString(0, p.GetEWS(1).cp.BQRefColumn));
	}

	/**
	 * Exports sections 1 and 2. The clipfile S1.02.clip, which is section 2, is read back into a
	 * new table built from the project's EWSParms and gives Steel at 2 × 1450 = 2900.
	 */
	@Test
	@Order(4)
	void exportWritesClipFilesThatRestore() {
		Select(0, 1);
		Gui.Press(p.frame.getContentPane(), "Export Section(s) to Clipfile");
		Gui.ChooseFile(new File("ClipFiles"));
		assertEquals("2 Sections Exported to Clipfiles", Gui.Answer("OK"));
		ioFile f = new ioFile("ClipFiles/S1.02.clip");
		assertTrue(f.OpenReadOnly());
		ImportWizard iw = new ImportWizard("", "", null, false);
		iw.LoadClipfile(f);
		f.close();
		TableData restored = new TableData(null, p.SetProjectFileName("EWSParms"), true);
		restored.ImportWSFromClipFile(1, restored.btd.colnum, 1, 0, iw, iw, false, null);
		assertEquals("Steel", restored.GetString(0, restored.cp.DescriptionColumn));
		assertEquals(2900, restored.GetValue(0, restored.ValueColumn()), 0.001);
	}

	/**
	 * Inserts the Fencing worksheet template into the emptied third section; its cost of 5300 must
	 * survive a reset of the element cost table.
	 */
	@Test
	@Order(5)
	void theShippedWorksheetTemplateInsertsAndItsCostStays() {
		Select(2);
		Gui.Press(p.frame.getContentPane(), "Insert WS Template");
		Gui.ChooseFile(new File(Global.projectsFolder + "/WSTemplates/Fencing" + Global.wsTemplatesSuffix));
		assertEquals("Import Successful", Gui.Answer("OK"));
		Gui.WaitFor(() -> Cost(2) == 5300);
		Gui.OnEdt(p.elementCostTable::Reset);
		assertEquals(5300, Cost(2));
	}

	/**
	 * In copy mode every item also goes to a section named by its CC code while the originals
	 * stay, so section 1 still costs 2160. The M section gets 1800 + 2900 plus 3000 + 500 from the
	 * template, and the L section gets 360 plus 1800, so the template's 5300 splits into 3500 for
	 * M and 1800 for L. The copied items keep the order of their sections and rows.
	 */
	@Test
	@Order(6)
	void aShuffleByCodeColumnCopiesItemsToTheSectionOfTheirCodeInTheirOrder() {
		Shuffle(false);
		int m = p.fmt.Find("M", p.fmt.FindColumn("CODE"));
		int l = p.fmt.Find("L", p.fmt.FindColumn("CODE"));
		assertEquals(1800 + 2900 + 3000 + 500, Cost(m), 0.001);
		assertEquals(360 + 1800, Cost(l), 0.001);
		assertEquals(2160, Cost(0), 0.001);
		// List row m is element m + 1.
		TableData moved = p.GetEWS(m + 1);
		java.util.List<String> order = new java.util.ArrayList<String>();
		for (int row = 0; row < moved.Size(); row++) order.add(moved.GetString(row, moved.cp.DescriptionColumn));
		assertEquals(java.util.List.of("Concrete", "Steel", "Chain-link fence panels", "Gates"), order);
	}

	/**
	 * Opens the shuffle dialog, picks move or copy mode, chooses CC as the code column, runs the
	 * shuffle and answers its completion message. The code column chooser is found as the showing
	 * combo box that offers CC.
	 */
	static void Shuffle(boolean move) {
		Tab("Sections");
		Gui.Press(p.frame.getContentPane(), "Shuffle all Items");
		Dialogs.ShuffleOptions d = Gui.WaitFor(() -> (Dialogs.ShuffleOptions) Gui.FindWindow(w -> w instanceof Dialogs.ShuffleOptions && w.isShowing()));
		Gui.OnEdt((move ? d.rbMoveMode : d.rbCopyMode)::doClick);
		JComboBox codes = Gui.All(d, JComboBox.class).stream().filter(c -> c.isShowing() && ((javax.swing.DefaultComboBoxModel) c.getModel()).getIndexOf("CC") >= 0).findFirst().orElseThrow();
		Gui.OnEdt(() -> codes.setSelectedItem("CC"));
		Gui.Press(d, "Shuffle");
		assertEquals("Shuffle Complete", Gui.Answer("OK"));
	}

	/**
	 * Generates the Gantt/cash flow look-up file, whose START column is the third, and then the
	 * account codes. M's 8200 is written doubled, as 16400, because the copy shuffle left each M
	 * item both in its own section and in the M section. The same duplication gives two search
	 * hits for Steel, and choosing the first opens element 2 with Steel selected.
	 */
	@Test
	@Order(7)
	void gcfLookUpAccountCodesAndSearchWorkOnTheProjectsData() throws Exception {
		Tab("Edit");
		Gui.Press(p.frame.getContentPane(), "\\Gantt/Cash Flow Look Up Data");
		Gui.WaitFor(() -> new File(p.SetProjectFileName("GCFLookUp")).isFile());
		assertEquals(2, new TableData(null, p.SetProjectFileName("GCFLookUp")).FindColumn("START"));
		Gui.Press(p.frame.getContentPane(), "Create Account Bridging files");
		assertEquals("Account Codes written for 2 Cost Categories", Gui.Answer("OK"));
		assertTrue(Files.readAllLines(Path.of(p.SetProjectFileName("AccountCodes"))).contains("M\t" + (1800 + 2900 + 3000 + 500) * 2));
		Gui.Press(p.frame.getContentPane(), "Search Project for Entries");
		// The search prompt is answered with Steel.
		Gui.Answer("=Steel");
		JDialog results = Gui.Dialog("Search Results");
		javax.swing.JTable t = Gui.All(results, javax.swing.JTable.class).get(0);
		assertEquals(2, t.getRowCount());
		Gui.OnEdt(() -> t.setRowSelectionInterval(0, 0));
		Gui.Press(results, "Select");
		WUSTable ws = Gui.WaitFor(() -> (WUSTable) Global.tableList.Find(p.ElementFileName(2)));
		Gui.WaitFor(() -> ws.table.getSelectedRow() >= 0);
		assertEquals("Steel", ws.td.GetString(ws.table.getSelectedRow(), ws.td.cp.DescriptionColumn));
		ws.lwindow.Close();
	}

	/**
	 * The chart choice and the profit allowance of 12.5 set through the preferences request must
	 * reach the CashFlow file, since a second Project_2 opened on S1 loads them from there.
	 */
	@Test
	@Order(8)
	void theCashFlowOptionsOpenKeepTheirChoicesAndOpenTheirPreferences() {
		Gui.Press(p.frame.getContentPane(), "Cash Flow Options");
		JDialog d = Gui.Dialog("Cash Flow Options");
		javax.swing.JRadioButton chart = Gui.All(d, javax.swing.JRadioButton.class).stream().filter(c -> "Show Chart".equals(c.getText())).findFirst().orElseThrow();
		Gui.OnEdt(chart::doClick);
		Gui.Press(d, "Edit Cash Flow Preferences");
		JDialog request = Gui.Dialog("EstimatorVJ");
		Gui.OnEdt(() -> Gui.All(request, javax.swing.JTextField.class).get(0).setText("12.5"));
		Gui.Press(request, "OK");
		Gui.WaitFor(() -> !request.isShowing());
		Gui.Press(d, "OK");
		Gui.WaitFor(() -> new File(p.SetProjectFileName("CashFlow")).isFile() && !d.isShowing());
		Project_2 again = new Project_2("S1");
		again.cf.prefs.Load();
		assertTrue(again.cf.prefs.showChart);
		assertEquals("12.5", again.cf.prefs.profitAllowance);
	}

	/**
	 * A move shuffle empties the first three sections into the code sections and keeps the sum of
	 * all list costs.
	 */
	@Test
	@Order(9)
	void aMoveShuffleEmptiesTheSourceSectionsAndKeepsTheProjectTotal() throws Exception {
		double total = 0;
		for (int row = 0; row < p.fmt.Size(); row++) total += Cost(row);
		// Settings that cannot be read are reported and the dialog opens with the defaults.
		Files.writeString(Path.of(p.JOBDR + "ShuffleSettings"), "unreadable");
		String[] told = { "" };
		// The failure message appears before Shuffle finds its dialog, and Shuffle waits for that
		// dialog, so the message is answered from a separate thread started beforehand; told
		// carries its text back.
		Thread answer = new Thread(() -> told[0] = Gui.Answer("OK"));
		answer.start();
		Shuffle(true);
		answer.join();
		assertTrue(told[0].contains("Failed to load Defaults"), told[0]);
		assertEquals(0, Cost(0) + Cost(1) + Cost(2), 0.001);
		double moved = 0;
		for (int row = 0; row < p.fmt.Size(); row++) moved += Cost(row);
		assertEquals(total, moved, 0.001);
	}
}
