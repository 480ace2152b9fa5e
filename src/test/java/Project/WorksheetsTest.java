/*
 * Exercises section worksheets on project W1: item costs, percentage and subtotal rows, workup
 * sheets that feed a cell of their parent, look-ups, timed backups, saving on close, and the
 * section list's fonts and colours. The tests share the project and the open sheet ws, run in
 * @Order and build on each other's rows and totals. Section opens a section's worksheet by
 * double-clicking its list row and waiting for its window, while Row and Typing fill cells as a
 * user would.
 */
package Project;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import GUI.LImage;
import General.Estimator;
import General.Global;
import Panels.WSTopPanel;
import Tables.WUSTable;
import lwst.TableData;
import testutil.Gui;

/** Section worksheets, workup sheets and the section list, in a project made from the shipped template. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorksheetsTest {
	/**
	 * Project under test; replaced when the project is closed and reopened.
	 */
	static Project_2 p;
	/**
	 * The first section's worksheet, opened by the first test and reused by the ones after it.
	 */
	static WUSTable ws;

	@BeforeAll
	static void newProject() throws Exception {
		ProjectsTest.logIn();
		ProjectsTest.New("W1");
		p = ProjectsTest.Current("W1");
	}

	static WUSTable Section(int row) {
		return Section(p, row);
	}

	/**
	 * Element files are numbered from 1, so list row 0 opens element 1. The wait returns null
	 * until the table list holds that element's table with its window showing.
	 */
	static WUSTable Section(Project_2 p, int row) {
		Gui.DoubleClick(p.editSectionList.table, row);
		return Gui.WaitFor(() -> {
			WUSTable wt = (WUSTable) Global.tableList.Find(p.ElementFileName(row + 1));
			return wt != null && wt.elementNumber == row + 1 && wt.lwindow.isShowing() ? wt : null;
		});
	}

	/**
	 * Appends a row after the last one, waits for the table to grow, then types each pair of
	 * column name and text into it. The cells must come in pairs, since an odd count reads past
	 * the array's end.
	 */
	static void Row(WUSTable wt, String... cells) {
		int row = wt.td.Size();
		Gui.Press(wt.lwindow.getContentPane(), "Insert a Row");
		Gui.WaitFor(() -> wt.td.Size() == row + 1);
		for (int ct = 0; ct < cells.length; ct += 2) Gui.Type(wt.table, row, wt.td.FindColumn(cells[ct]), cells[ct + 1]);
	}

	/** Types into a cell's editor, as the user does, and leaves the edit open. */
	static void Typing(WUSTable wt, int row, String col, String text) {
		// The text is set in the editor only and the edit is not stopped, which leaves it pending
		// for the save or close that follows.
		Gui.OnEdt(() -> {
			wt.table.editCellAt(row, wt.td.FindColumn(col));
			((javax.swing.text.JTextComponent) wt.table.getEditorComponent()).setText(text);
		});
	}

	/**
	 * Concrete is 10 × 180 = 1800, and Formwork's 2*3 evaluates to 6, giving 6 × 10 = 60. The %
	 * row takes its rate from the items above, 1% of 1860 = 18.6, so a quantity of 10 gives 186
	 * and no RC code. The * row adds everything above, 1800 + 60 + 186 = 2046, which is also the
	 * sheet's total and the section list's cost.
	 */
	@Test
	@Order(1)
	void aSectionComputesItsItemsPercentageAndSubtotalAndItsCostReachesTheSectionList() {
		ws = Section(0);
		Row(ws, "DESCRIPTION", "Concrete", "QTY", "10", "RATE", "180");
		Row(ws, "DESCRIPTION", "Formwork", "QTY", "2*3", "RATE", "10");
		Row(ws, "DESCRIPTION", "Overheads", "UNIT", "%", "QTY", "10");
		Row(ws, "DESCRIPTION", "Subtotal", "UNIT", "*");
		TableData td = ws.td;
		int cost = td.ValueColumn();
		assertEquals(1800, td.GetValue(0, cost));
		assertEquals(60, td.GetValue(1, cost));
		assertEquals(186, td.GetValue(2, cost), 0.001);
		assertEquals(18.6, td.GetValue(2, td.cp.RateColumn), 0.001);
		assertEquals("", td.GetString(2, td.cp.RCColumn));
		assertEquals(2046, td.GetValue(3, cost), 0.001);
		assertEquals(2046, td.ValueColumnTotal(), 0.001);
		assertEquals(2046, p.fmt.GetValue(0, p.fmt.ValueColumn()), 0.001);
	}

	/**
	 * A workup on Concrete's quantity sums its rows into that cell. 2 × 3 + 1 × 4 = 10 leaves
	 * everything as it was. A third row of 1 × 2 makes the quantity 12, so Concrete is 2160, the
	 * overhead is 1% of 2220 × 10 = 222, and the section is 2442.
	 */
	@Test
	@Order(2)
	void aWorkupTotalReturnsToItsParentCell() {
		WSTopPanel top = (WSTopPanel) ws.lwindow.top;
		Gui.OnEdt(() -> top.Workup(0, ws.td.cp.QtyColumn));
		WUSTable wus = Gui.WaitFor(() -> ws.tableList.tables.isEmpty() ? null : (WUSTable) ws.tableList.tables.get(0));
		Row(wus, "QTY", "2", "RATE", "3");
		Row(wus, "QTY", "1", "RATE", "4");
		assertEquals(10, ws.td.GetValue(0, ws.td.cp.QtyColumn), 0.001);
		assertEquals(1800, ws.td.GetValue(0, ws.td.ValueColumn()), 0.001);
		assertEquals(2046, p.fmt.GetValue(0, p.fmt.ValueColumn()), 0.001);
		Row(wus, "QTY", "1", "RATE", "2");
		assertEquals(12, ws.td.GetValue(0, ws.td.cp.QtyColumn), 0.001);
		assertEquals(2160 + 60 + 222, p.fmt.GetValue(0, p.fmt.ValueColumn()), 0.001);
		// Its side tabs: the RC list, and the worksheet templates, a chosen one going into the sheet.
		assertTrue(((javax.swing.JTabbedPane) wus.lwindow.splitPane.getLeftComponent()).indexOfTab("RCList") >= 0);
		javax.swing.JList<String> templates = wus.templatesPanel.list;
		assertEquals("Fencing" + Global.wsTemplatesSuffix, templates.getModel().getElementAt(0));
		Gui.OnEdt(() -> templates.setSelectedIndex(0));
		// A double click on the selected template entry is dispatched later on the event thread.
		// Inserting the Fencing template adds its 5300 to the workup total, so the parent quantity
		// becomes 5312.
		javax.swing.SwingUtilities.invokeLater(() -> templates.dispatchEvent(new java.awt.event.MouseEvent(templates, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
		Gui.WaitFor(() -> ws.td.GetValue(0, ws.td.cp.QtyColumn) == 12 + 5300);
		assertEquals("Gates", wus.td.GetString(wus.td.Size() - 1, wus.td.cp.DescriptionColumn));
		// With a quantity workup in its row, a workup sheet whose columns stand in another order
		// still recalculates the row's other cells.
		Gui.OnEdt(() -> ((WSTopPanel) wus.lwindow.top).Workup(0, wus.td.cp.QtyColumn));
		WUSTable inner = Gui.WaitFor(() -> wus.tableList.tables.isEmpty() ? null : (WUSTable) wus.tableList.tables.get(0));
		Row(inner, "QTY", "5", "RATE", "1");
		int qty = wus.td.cp.QtyColumn, cost = wus.td.ValueColumn();
		// Swaps the display positions of the workup's quantity and cost columns. Changing the
		// inner sheet's 5 to 6 and recalculating from the top sheet must still give the workup's
		// first row 6 × 3 = 18. The positions are put back afterwards for the later tests.
		wus.td.cp.lcolumn[qty].position = cost;
		wus.td.cp.lcolumn[cost].position = qty;
		inner.td.Set(0, inner.td.cp.QtyColumn, "6");
		Gui.OnEdt(ws::Recalculate);
		assertEquals(18, wus.td.GetValue(0, cost), 0.001);
		wus.td.cp.lcolumn[qty].position = qty;
		wus.td.cp.lcolumn[cost].position = cost;
	}

	/**
	 * Runs the sheet's timed tasks directly instead of waiting for their timers. The backup leaves
	 * one recovery file whose name begins W1.b0., and the credit task shows the local quota in the
	 * bottom panel.
	 */
	@Test
	@Order(3)
	void anOpenSheetMakesItsTimedBackupAndShowsTheCredit() {
		ws.lwindow.backupTask.run();
		assertTrue(new File(Global.recoveryFolder).list((d, n) -> n.startsWith("W1.b0.")).length == 1);
		ws.lwindow.creditTask.run();
		assertEquals("Credit Left=" + Global.localQuota + " mins", ((Panels.WSBottomPanel) ws.lwindow.bottom).creditPanel.getText());
	}

	/**
	 * A look-up table of tab-separated Item and Rate columns is chosen for Formwork's rate cell.
	 * Picking Gravel sets the rate to 55, so the cost is 6 × 55 = 330.
	 */
	@Test
	@Order(4)
	void theLookUpIconPutsTheChosenValueInTheCell() throws Exception {
		Files.writeString(Path.of(Global.projectsFolder, "LookUp", "Rates"), "Item\tRate\nSand\t42\nGravel\t55\n");
		Gui.OnEdt(() -> ws.table.changeSelection(1, ws.td.cp.RateColumn, false, false));
		LImage eye = Gui.All(ws.lwindow.getContentPane(), LImage.class).stream().filter(i -> "Look Up Value".equals(i.imageLabel.getToolTipText())).findFirst().orElseThrow();
		Gui.Click(eye.imageLabel, 0);
		Gui.ChooseFile(new File(Global.projectsFolder, "LookUp/Rates"));
		Gui.Choose("Look Up", "Gravel");
		Gui.WaitFor(() -> ws.td.GetValue(1, ws.td.ValueColumn()) == 330);
		assertEquals("55", ws.td.GetString(1, ws.td.cp.RateColumn));
	}

	/**
	 * Closing the sheet writes element 1. After the project is closed and reopened, the section
	 * list and the reopened sheet give the same total, and Concrete's quantity is still a workup.
	 */
	@Test
	@Order(5)
	void theSectionCostSurvivesClosingAndReopening() {
		double total = ws.td.ValueColumnTotal();
		ws.lwindow.Close();
		assertTrue(new File(p.ElementFileName(1)).isFile());
		p.frame.Close();
		ProjectsTest.Open("W1");
		p = ProjectsTest.Current("W1");
		assertEquals(total, p.fmt.GetValue(0, p.fmt.ValueColumn()), 0.001);
		ws = Section(0);
		assertEquals(total, ws.td.ValueColumnTotal(), 0.001);
		assertTrue(ws.td.IsWUS(0, ws.td.cp.QtyColumn));
		ws.lwindow.Close();
	}

	/**
	 * A TableData made with the project's EWSParms is saved first so that the Walls file exists as
	 * a worksheet. The row typed into it, 5 × 20 = 100, is read back from the file after the
	 * close.
	 */
	@Test
	@Order(6)
	void aWorksheetFileOpensAndSaves() throws Exception {
		String file = new File(Global.projectsFolder, "Templates/Walls" + Global.wsTemplatesSuffix).getPath();
		new TableData(null, file, p.SetProjectFileName("EWSParms")).Save(file);
		WUSTable wt = Estimator.EditWorksheet(p, file);
		Row(wt, "DESCRIPTION", "Blockwork", "QTY", "5", "RATE", "20");
		wt.lwindow.Close();
		TableData saved = new TableData(null, file);
		assertEquals("Blockwork", saved.GetString(0, saved.cp.DescriptionColumn));
		assertEquals(100, saved.GetValue(0, saved.ValueColumn()), 0.001);
	}

	/**
	 * A section added through the list prompt becomes the fourth, named Finishes with code 04. A
	 * 14-point font and the colours accepted unchanged become the worksheet defaults, and both the
	 * section list and worksheets opened later use them.
	 */
	@Test
	@Order(7)
	void theSectionListTakesANewSectionAndColoursAndFontsApply() {
		Gui.Press(p.frame.getContentPane(), "Edit Section List");
		Gui.Answer("=Finishes");
		Gui.WaitFor(() -> p.fmt.Size() == 4);
		assertEquals("Finishes", p.ElementName(4));
		assertEquals("04", p.ElementCode(4));
		Gui.Press(p.frame.getContentPane(), Global.chooseWSAttributesMessage);
		JDialog font = Gui.Dialog("Choose Font");
		Gui.OnEdt(() -> Gui.All(font, javax.swing.JSpinner.class).get(0).setValue(14));
		Gui.Answer("OK");
		Gui.Press(Gui.Dialog("Text Colour"), "OK");
		Gui.Press(Gui.Dialog("Background Colour"), "OK");
		Gui.WaitFor(() -> p.editSectionList.table.getFont().equals(General.EstimatorDefaults.estimatorFonts.ews));
		assertEquals(General.EstimatorDefaults.estimatorColours.ews.bg, p.editSectionList.table.getBackground());
		assertEquals(14, General.EstimatorDefaults.estimatorFonts.ews.getSize());
		// A worksheet opened afterwards shows them too, its rows high enough for the font.
		WUSTable sheet = Section(1);
		assertEquals(General.EstimatorDefaults.estimatorFonts.ews, sheet.table.getFont());
		assertEquals(General.EstimatorDefaults.estimatorColours.ews.bg, sheet.table.getBackground());
		assertTrue(sheet.table.getRowHeight() > sheet.table.getFontMetrics(sheet.table.getFont()).getHeight());
	}

	/**
	 * The Save icon and the project close must each take a rate still in its editor: 3 × 15 = 45
	 * after the save, and 3 × 16 = 48 after the close. Closing the project also disposes the sheet
	 * and resource library windows and drops the sheet from the table list.
	 */
	@Test
	@Order(8)
	void closingTheProjectSavesAndClosesItsSheetsAndLibrary() {
		WUSTable sheet = Section(1);
		Row(sheet, "DESCRIPTION", "Screed", "QTY", "3");
		int row = sheet.td.Size() - 1;
		// A rate still being typed is saved, by the Save icon and by the close.
		Typing(sheet, row, "RATE", "15");
		Gui.Press(sheet.lwindow.getContentPane(), "Save the Worksheet");
		Gui.WaitFor(() -> new TableData(null, p.ElementFileName(2)).GetValue(row, sheet.td.ValueColumn()) == 45);
		Typing(sheet, row, "RATE", "16");
		Gui.Press(p.frame.getContentPane(), "Edit Resource Library");
		Tables.RCFTable library = Gui.WaitFor(() -> p.localResources.rcfTable);
		p.frame.Close();
		assertFalse(sheet.lwindow.isDisplayable());
		assertFalse(library.lwindow.isDisplayable());
		assertNull(Global.tableList.Find(p.ElementFileName(2)));
		TableData saved = new TableData(null, p.ElementFileName(2));
		assertEquals("Screed", saved.GetString(row, saved.cp.DescriptionColumn));
		assertEquals(48, saved.GetValue(row, saved.ValueColumn()), 0.001);
	}
}
