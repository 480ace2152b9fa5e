/*
 * Holds one project's state, with inner helpers that read and change the outer fields, such as
 * fmt, directly. The constructor only reads the Defaults file. Open must run next to take lock 0,
 * load fmt and the library, and build the window, and most methods need fmt set by it. Close
 * undoes Open: it saves when asked and always releases the lock and timers. Sections are numbered
 * from 1 in these methods, but each is row element - 1 of fmt and file b<element - 1>.
 */
package Project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.Hashtable;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.Utilities;
import Common.ioFile;
import FileUtilities.FileUtilities_2;
import General.Estimator;
import General.EstimatorDefaults;
import General.Global;
import General.VJClient;
import Panels.PaperClip;
import TabPanels.CommonIconsPanel;
import TabPanels.ProjectEditTabPanel;
import TabPanels.ProjectSectionTabPanel;
import java.awt.event.MouseEvent;
import java.util.TimerTask;
import java.util.Vector;

import General.ErrorRecord;
import Tables.EWSTable;
import Tables.RCFTable;
import Tables.WUSTable;
import Worksheets.RCQTY;
import Worksheets.Resources;
import lwst.LTable;
import lwst.LWindow;
import lwst.TableData;
import lwst.TableList;

/**
 * A project: its folder <code>.Dir under the projects folder, its section list, resource
 * library and settings, and the window that shows them.
 */
public class Project_2 {
	/** The _access locks that keep two users from changing a project at once. */
	public class AccessControl {
		File Lock(int type) {
			// Lock files are JOBDR/_access/<type>: type 0 is the project lock, and type 1 is the
			// one LockProject takes.
			return new File(JOBDR + "_access/" + type);
		}

		/** Whether someone has the project open: its lock 0 is taken. */
		public boolean IsProjectLocked() {
			return Lock(0).exists();
		}

		/** Tells who holds the lock. */
		public void BusyMessage(int type) {
			String user = "another user";
			// For type 1 the owner is read from lock 0's file; Open calls this with 1 after
			// failing to take lock 0.
			ioFile f = new ioFile(Lock(type == 1 ? 0 : type).getPath());
			if (f.OpenReadOnly()) {
				user = "'" + f.get_line() + "'";
				f.close();
			}
			LMessage.Inform(Global.mainWindow, String.format("Project '%s' is in use by %s<br>Try again later, or Unlock it", jobCode, user));
		}

		/**
		 * Hold counts per lock type, indexes 0 to 9. They live in this object only; another
		 * program sees just the files.
		 */
		int[] held = new int[10];

		/** Takes lock type: false when someone else holds it. This program may take it again. */
		public boolean LockFile(int type) {
			// A repeated take by this object only counts up, so three LockFile(0) calls need three
			// UnLockFile(0) calls before the file goes.
			if (held[type] > 0) {
				held[type]++;
				return true;
			}
			try {
				Lock(type).getParentFile().mkdirs();
				// createNewFile fails when the file already exists, which makes the lock exclusive
				// between programs sharing the folder.
				if (!Lock(type).createNewFile()) return false;
				held[type] = 1;
				ioFile f = new ioFile(Lock(type).getPath());
				f.OpenReadWrite();
				// The owner line user@host is what BusyMessage shows to others.
				f.put_line(Global.userName + "@" + Global.hostName);
				f.close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		/** Gives up one hold of lock type; the lock goes with the last. */
		public void UnLockFile(int type) {
			if (held[type] > 1) {
				held[type]--;
				return;
			}
			held[type] = 0;
			Lock(type).delete();
		}

		public void SetRCCollectMode(boolean on) {
			collectRCUsage = on;
		}
	}

	/** The project's section list. */
	public class SectionList extends EWSTable {
		/** Recalculates every section that has a worksheet (all), or the selected ones. */
		public void Recalculate(boolean all) {
			// Section row r is element r + 1. Each chosen section with a worksheet file is opened
			// as its own EWSTable, recalculated and closed.
			for (int row = 0; row < fmt.Size(); row++)
				if ((all || table.isRowSelected(row)) && EWSExists(row + 1)) {
					EWSTable ews = new EWSTable(Project_2.this, row + 1, "EWS" + (row + 1));
					ews.Recalculate();
					ews.Close();
				}
		}

		/** The project's total cost, on the window's message line. */
		public void ShowColumnTotals() {
			double total = 0;
			// The total adds the value column of every row, selected or not.
			for (int row = 0; row < fmt.Size(); row++) total += fmt.GetValue(row, fmt.ValueColumn());
			Message("Project Total: " + Convert.DoubleToString(total));
		}

		public boolean Ranged() {
			return table.getSelectedRowCount() > 0;
		}

		/** Lets the user choose the worksheets' font and colours. */
		public void ChooseWSAttributes() {
			// A cancelled colour chooser returns null and leaves that colour as it was; the
			// defaults are saved either way.
			EstimatorDefaults.estimatorFonts.ews = GUI.GUI_2.ChooseFont(frame, EstimatorDefaults.estimatorFonts.ews);
			Color fg = JColorChooser.showDialog(frame, "Text Colour", EstimatorDefaults.estimatorColours.ews.fg);
			Color bg = JColorChooser.showDialog(frame, "Background Colour", EstimatorDefaults.estimatorColours.ews.bg);
			if (fg != null) EstimatorDefaults.estimatorColours.ews.fg = fg;
			if (bg != null) EstimatorDefaults.estimatorColours.ews.bg = bg;
			EstimatorDefaults.SaveDefaults();
		}

		/** Shows this project's sheets in the chosen font and colours. */
		public void SetWindowAttributes() {
			SetAttributes();
			for (EWSTable ews : OpenSheets()) ews.SetAttributes();
		}

		/** The section list itself is edited in place; its changes are kept. */
		public void Edited(int row, int col) {
			// Edits of the list only mark fmt altered; Close or the project's Close writes it.
			fmt.SetDataAsAltered();
		}

		public void Close() {
			if (fmt.btd.alteredFlag) fmt.Save();
		}
	}

	/** The cost of each section, as the section list shows it. */
	public class ElementCostTable {
		/** Takes every section's cost from its worksheet again; a section without one costs nothing. */
		public void Reset() {
			// Each cost is the value total of the saved worksheet file, with no recalculation; a
			// section without a worksheet gets an empty cell rather than 0.
			for (int row = 0; row < fmt.Size(); row++)
				fmt.Set(row, fmt.ValueColumn(), EWSExists(row + 1) ? Convert.DoubleToString(new TableData(null, ElementFileName(row + 1)).ValueColumnTotal()) : "");
			Show();
		}

		/** The section's cost from its worksheet, which is saved recalculated. */
		public void UpdateElementCost(int section) {
			// The worksheet is recalculated before its total is read, and it is saved only when
			// its file already exists.
			EWSTable ews = new EWSTable(Project_2.this, section, "EWS" + section);
			ews.Recalculate();
			if (EWSExists(section)) ews.td.Save();
			UpdateElementCost(section, ews.td.ValueColumnTotal());
		}

		public void UpdateElementCost(int section, double cost) {
			// A section below 1 or above the row count, or a project with no fmt yet, is ignored.
			if (fmt == null || section < 1 || section > fmt.Size()) return;
			fmt.Set(section - 1, fmt.ValueColumn(), Convert.DoubleToString(cost));
			Show();
		}

		/** Shows the costs again, the selected sections staying selected. */
		void Show() {
			if (editSectionList != null && editSectionList.tableModel != null) {
				// A full data-change event clears the table's selection, so the selected rows are
				// remembered first and added back afterwards.
				int[] selected = editSectionList.table.getSelectedRows();
				editSectionList.tableModel.fireTableDataChanged();
				for (int row : selected) editSectionList.table.addRowSelectionInterval(row, row);
				editSectionList.ShowColumnTotals();
			}
		}
	}

	/** The project's variables, such as DJC and IJC. */
	public class Variables {
		public Hashtable<String, String> values = new Hashtable<String, String>();

		/** The project's value of a variable, or null where the project does not set it. */
		public Object GetValue(String name) {
			return values.get(name);
		}
	}

	/** The currencies of the resource library. */
	public class Currencies {
		public boolean exist = false;
		public String[] code = new String[0];
		public double[] rates = new double[0];
		public int bidRate = 0;

		/** Currencies are defined in the project's Currencies file: a code and its rate a line. */
		public double GetExchangeRate(String currency) {
			// Every call rereads the Currencies file. An unknown code gives rate 1, so its amounts
			// stay unconverted.
			Load();
			int i = java.util.Arrays.asList(code).indexOf(currency);
			return i < 0 ? 1 : rates[i];
		}

		void Load() {
			java.util.List<String> c = new java.util.ArrayList<String>();
			java.util.List<Double> r = new java.util.ArrayList<Double>();
			ioFile f = new ioFile(SetProjectFileName("Currencies"));
			if (f.OpenReadOnly()) {
				String line;
				// Only lines with a tab count: the trimmed code before the first tab and the
				// number after it, so "USD\t1.25" gives USD at 1.25.
				while ((line = f.get_line()) != null) if (line.contains("\t")) {
					c.add(line.split("\t")[0].trim());
					r.add(Convert.StringToDouble(line.split("\t")[1]));
				}
				f.close();
			}
			// code and rates stay parallel, index i of one matching index i of the other; with no
			// file both become empty.
			code = c.toArray(new String[0]);
			rates = new double[r.size()];
			for (int ct = 0; ct < rates.length; ct++) rates[ct] = r.get(ct);
			// exist follows the library's own flag, not whether this file held any lines.
			exist = localResources != null && localResources.currenciesExist;
		}

		public boolean ValidateCurrencyCode(String currency) {
			Load();
			return java.util.Arrays.asList(code).contains(currency);
		}

		public int PurchasePriceColumn() {
			return localResources.purchasePriceColumn;
		}

		public int CurrencyNameColumn() {
			return localResources.currencyNameColumn;
		}

		public int ExchangeRateColumn() {
			return localResources.exchangeRateColumn;
		}

		public int EstimateRateColumn() {
			return localResources.td.FindColumn("EstRate");
		}
	}

	/** The project's cost categories. */
	public class CostCategories {
		/** A cost category is one to four letters or digits. */
		public boolean ValidateCCCode(String code) {
			// "AB12" passes, while "ABCDE", "A-1" and null fail.
			return code != null && code.matches("[A-Za-z0-9]{1,4}");
		}
	}

	/** What printed reports include. */
	public class PrintOptions {
		public boolean ignoreCurrencies = false;
	}

	/** The cash-flow report and its preferences. */
	public class CashFlow {
		public CashFlowPreferences prefs = new CashFlowPreferences();
	}

	/** The cash-flow report's choices. */
	public class CashFlowPreferences {
		public boolean clientReport, companyReport, createXLSReport, showChart, sectionReport, cumulativeCF,
				showProfitSeparately, percentInCost;
		public int profitType;
		public String profitAllowance = "";

		/** The profit the cash flow allows, asked of the user and kept with the project. */
		public void Edit(Component parent) {
			String s = LMessage.Request(parent, "Profit Allowance (%)", profitAllowance);
			// An empty answer keeps the old allowance, but the file is written anyway.
			if (!s.isEmpty()) profitAllowance = s.trim();
			Save();
		}

		/** The choices are kept in the project's CashFlow file, a line each. */
		public void Save() {
			ioFile f = new ioFile(SetProjectFileName("CashFlow"));
			if (!f.OpenReadWrite()) return;
			// Eight flags are written in this fixed order, then profitType and profitAllowance;
			// Load reads in the same order, so the two must change together.
			for (boolean b : new boolean[] { clientReport, companyReport, createXLSReport, showChart, sectionReport, cumulativeCF, showProfitSeparately, percentInCost }) f.put_line(b);
			f.put_line(profitType);
			f.put_line(profitAllowance);
			f.close();
		}

		public void Load() {
			ioFile f = new ioFile(SetProjectFileName("CashFlow"));
			if (!f.OpenReadOnly()) return;
			boolean[] b = new boolean[8];
			// Eight lines are read as flags before profitType, matching Save.
			for (int ct = 0; ct < 8; ct++) b[ct] = Convert.StringToBoolean(f.get_line());
			clientReport = b[0];
			companyReport = b[1];
			createXLSReport = b[2];
			showChart = b[3];
			sectionReport = b[4];
			cumulativeCF = b[5];
			showProfitSeparately = b[6];
			percentInCost = b[7];
			profitType = Convert.StringToInt(f.get_line());
			profitAllowance = f.get_line();
			f.close();
		}
	}

	/** Background recalculation of what a change affects. */
	public class RecalcMonitor {
		public java.util.Set<String> tags = new java.util.HashSet<String>();
		public boolean active;

		public void TagRCF(boolean on) {
			if (on) tags.add("RCF");
			// doRerate is set on the project whether on is true or false; only the RCF tag depends
			// on on.
			doRerate = true;
		}

		public void RemoveAllTags(boolean show) {
			tags.clear();
			if (show) ShowStatus("");
		}

		public void Activate(boolean on) {
			active = on;
		}

		public void ShowStatus(String text) {
			Message(text);
		}
	}

	/** The vetting of the project's costs. */
	public class Vetting {
		public boolean subcontract, vetted;

		public void SetSubcontractStatus(boolean a, Object b, boolean c) {
			subcontract = a;
			vetted = c;
		}
	}

	/** The kinds of data to collect across the project. */
	public class CollectionRegister {
		public java.util.Set<String> kinds = new java.util.HashSet<String>();

		public void Add(String kind) {
			kinds.add(kind);
		}
	}

	/** The panel at the base of the project window. */
	public class ProjectBasePanel {
		public java.util.Timer timer;
	}

	/**
	 * JOBDR is the project folder path ending in a slash, so names are appended to it directly.
	 */
	public String jobCode = "", title = "", JOBDR = "", lockUser, externalProjectName = "";
	public LWindow frame;
	public TableData fmt;
	public AccessControl accessControl;
	public SectionList editSectionList;
	public ElementCostTable elementCostTable;
	public Variables variables;
	public Currencies currencies;
	public CostCategories costCat;
	public PrintOptions printOptions;
	public CashFlow cf;
	public RecalcMonitor recalcMonitor;
	public Vetting vetting;
	public CollectionRegister collectionRegister;
	public ProjectBasePanel projectBasePanel;
	public Resources localResources, externalResources;
	public RCQTY rcQty;
	public TableList tableList;
	public TimerTask resourcesTask;
	public Vector errorRecords = new Vector();
	public JLabel message = new JLabel(" ");
	/**
	 * isLocked is the user's edit lock, kept in Defaults, separate from the _access lock files.
	 */
	public boolean isLocked, includeVettingFlag, alteredFlag, collectRCUsage, doRerate, errorsExist, addingNewResources,
			checkForNonExistentComposites, excludeOHDistributions, initiallyShowRCListPanel;

	/**
	 * Set by the first Close, so later calls do nothing, such as the windowClosed event that
	 * Close's own dispose raises.
	 */
	boolean closed = false;

	/** The project in the projects folder; its settings are read, its window is not built yet. */
	public Project_2(String jobCode) {
		this.jobCode = jobCode;
		// For code J1 the folder is <projectsFolder>/J1.Dir/.
		JOBDR = Global.projectsFolder + "/" + jobCode + ".Dir/";
		accessControl = new AccessControl();
		variables = new Variables();
		currencies = new Currencies();
		costCat = new CostCategories();
		printOptions = new PrintOptions();
		cf = new CashFlow();
		recalcMonitor = new RecalcMonitor();
		vetting = new Vetting();
		collectionRegister = new CollectionRegister();
		elementCostTable = new ElementCostTable();
		tableList = new TableList();
		title = jobCode;
		ioFile f = new ioFile(SetProjectFileName("Defaults"));
		// Defaults holds four lines: the lock flag, the lock user (empty meaning none), the
		// vetting flag and the title. A missing file leaves the title as the code and the flags
		// false.
		if (f.OpenReadOnly()) {
			isLocked = Convert.StringToBoolean(f.get_line());
			lockUser = f.get_line();
			if (lockUser != null && lockUser.length() == 0) lockUser = null;
			includeVettingFlag = Convert.StringToBoolean(f.get_line());
			String t = f.get_line();
			if (t != null && t.length() > 0) title = t;
			f.close();
		}
	}

	/** Takes the project's lock, loads its section list and shows its window. */
	public boolean Open(boolean show) {
		// Lock 0 is taken before anything is loaded; when it is held elsewhere, Open returns false
		// with nothing built.
		if (!accessControl.LockFile(0)) {
			accessControl.BusyMessage(1);
			return false;
		}
		fmt = new TableData(null, CodeListFileName(), CodeListParmFileName());
		cf.prefs.Load();
		localResources = new Resources(this, SetProjectFileName("Resources"));
		editSectionList = new SectionList();
		editSectionList.thisProject = this;
		editSectionList.id = jobCode + " Sections";
		editSectionList.SetData(fmt);
		// A user-locked project shows a read-only section list.
		editSectionList.editable = !isLocked;
		editSectionList.table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				int row = editSectionList.table.getSelectedRow();
				if (me.getClickCount() == 2 && row >= 0) EditSection(row + 1);
			}
		});
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Edit", new ProjectEditTabPanel(this).dataPanel);
		tabs.addTab("Sections", new ProjectSectionTabPanel(this).dataPanel);
		JPanel top = new JPanel(new BorderLayout());
		top.add(tabs, BorderLayout.CENTER);
		JPanel right = new JPanel();
		PaperClip documents = new PaperClip(editSectionList, 60, 30, JOBDR + Global.printFilesFolder);
		documents.addActionListener(documents::ShowList);
		right.add(documents);
		javax.swing.JButton cashFlow = new javax.swing.JButton("Cash Flow");
		cashFlow.setToolTipText("Cash Flow Options");
		cashFlow.addActionListener(ae -> EditCashFlowOptions());
		right.add(cashFlow);
		right.add(new CommonIconsPanel(this, top, true, null, top.getBackground()).dataPanel);
		top.add(right, BorderLayout.EAST);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(message, BorderLayout.CENTER);
		// Both the window's own Close and its closed event go to Close(true); the closed flag
		// turns the second into a no-op.
		frame = new LWindow(this, jobCode + " - " + title, top, editSectionList, bottom) {
			public void Close() {
				Project_2.this.Close(true);
			}
		};
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent we) {
				Project_2.this.Close(true);
			}
		});
		resourcesTask = new TimerTask() {
			public void run() {
				BackUpResources();
			}
		};
		frame.timer = new java.util.Timer(true);
		// The library is copied every projectBackupInterval minutes, so 15 gives 900000 ms, on a
		// daemon timer that Close cancels.
		frame.timer.schedule(resourcesTask, Global.projectBackupInterval * 60000L, Global.projectBackupInterval * 60000L);
		// The project joins the open-project list and becomes current only after everything is
		// built.
		Estimator.projectList.Add(this);
		Global.currentProject = this;
		if (show) frame.setVisible(true);
		return true;
	}

	/** The cash-flow report's options, kept in the project's cash-flow preferences. */
	public void EditCashFlowOptions() {
		javax.swing.JOptionPane.showMessageDialog(frame, new Printing.CashFlowOptionsPanel(this), "Cash Flow Options", javax.swing.JOptionPane.PLAIN_MESSAGE);
		cf.prefs.Save();
	}

	/** Keeps a timed copy of the resource library in TIMEDBACKUP/<code>.RESOURCES. */
	void BackUpResources() {
		// Each copy is named by its time to the second, in yyyy-MM-dd HH.mm.ss form, so the names
		// sort by time.
		FileUtilities_2.CopyFile(SetProjectFileName("Resources"),
				JOBDR + "TIMEDBACKUP/" + jobCode + ".RESOURCES/" + Utilities.FormattedDate("yyyy-MM-dd HH.mm.ss"));
	}

	/**
	 * Closes the project's sheets (each saved when it changed) and library window, then its own
	 * window, and gives up the lock; with save, the settings and section list are saved first.
	 */
	public void Close(boolean save) {
		if (closed) return;
		closed = true;
		try {
			for (EWSTable ews : OpenSheets()) if (ews.lwindow != null) ews.lwindow.dispose();
			// The list is copied before the walk, so windows that leave tableList as they close do
			// not disturb the loop.
			for (LTable lt : new Vector<LTable>(tableList.tables)) if (lt.lwindow != null) lt.lwindow.dispose();
			if (localResources != null && localResources.rcfTable != null) localResources.rcfTable.lwindow.dispose();
			if (save && fmt != null) {
				SaveDefaults();
				if (fmt.btd.alteredFlag) fmt.Save();
				if (Global.preferences.projectBackupFlag)
					BackUp(Global.preferences.compressProjectBackup, Global.preferences.confirmProjectBackupFlag, 0);
			}
		} finally {
			// The finally block runs even when saving throws, so the timers stop, lock 0 is
			// released and the project leaves the lists in every case.
			if (resourcesTask != null) resourcesTask.cancel();
			if (frame != null) frame.dispose();
			if (frame != null) Constants.windowList.remove(frame.id);
			if (frame != null && frame.timer != null) frame.timer.cancel();
			accessControl.UnLockFile(0);
			Estimator.projectList.Remove(jobCode);
			if (Global.currentProject == this) Global.currentProject = null;
		}
	}

	/** The project's sheets open in windows of their own. */
	Vector<EWSTable> OpenSheets() {
		Vector<EWSTable> sheets = new Vector<EWSTable>();
		// Sheets are picked from the global table list by their project, so other projects' sheets
		// are left alone.
		for (LTable lt : Global.tableList.tables) if (lt instanceof EWSTable && ((EWSTable) lt).thisProject == this) sheets.add((EWSTable) lt);
		return sheets;
	}

	/** Closes the project and moves it to Deleted Projects. */
	public boolean Delete() {
		// Close(false) drops unsaved changes and releases the lock before the folder is moved.
		Close(false);
		return Estimator.DeleteProject(Global.projectsFolder, jobCode);
	}

	public String SetProjectFileName(String suffix) {
		return Estimator.SetProjectFileName(jobCode, suffix);
	}

	public String CodeListFileName() {
		return SetProjectFileName("Codelist");
	}

	public String CodeListParmFileName() {
		return SetProjectFileName("CodelistParms");
	}

	public void SetProjectLock(boolean locked) {
		isLocked = locked;
		if (editSectionList != null) editSectionList.editable = !locked;
		// The change is written to Defaults at once.
		SaveDefaults();
	}

	/** Writes the lock, its owner, the vetting choice and the title to the Defaults file. */
	public void SaveDefaults() {
		ioFile f = new ioFile(SetProjectFileName("Defaults"));
		if (f.OpenReadWrite()) {
			f.put_line(isLocked);
			f.put_line(lockUser == null ? "" : lockUser);
			f.put_line(includeVettingFlag);
			f.put_line(title);
			f.close();
		}
	}

	/** Saves the project and copies it as a template under the name the user gives. */
	public boolean MakeTemplate() {
		String name = LMessage.Request(frame, "Name of the new Template", jobCode);
		// A blank name cancels; the name is trimmed before the check for an existing template.
		if (name.trim().length() == 0) return false;
		name = name.trim();
		String templates = Global.projectsFolder + "/Templates";
		if (FileUtilities_2.FileExists(templates + "/" + name + ".Dir")) {
			LMessage.Inform(frame, "Template '" + name + "' already exists");
			return false;
		}
		SaveDefaults();
		// Saving first makes the copy match what the window shows.
		if (fmt.btd.alteredFlag) fmt.Save();
		if (!FileUtilities_2.CopyFolder(Global.projectsFolder + "/" + jobCode + ".Dir", templates, jobCode, name, "")) return false;
		// The lock folder and the timed backups are removed from the copy, so it carries neither a
		// lock nor old backups.
		FileUtilities_2.DeleteFile(templates + "/" + name + ".Dir/_access");
		FileUtilities_2.DeleteFile(templates + "/" + name + ".Dir/TIMEDBACKUP");
		return true;
	}

	public void Message(String text) {
		message.setText(text);
	}

	/** Adds a section at the end of the section list, with the name the user gives. */
	public void EditSectionList() {
		if (isLocked) {
			LMessage.Inform(frame, "Unlock the Project First");
			return;
		}
		String name = LMessage.Request(frame, "Name of the new Section", "");
		if (name.trim().length() == 0) return;
		Vector line = fmt.NewLine();
		// The new code is the new row number padded to two digits, so with 7 sections it gets
		// "08".
		line.set(fmt.FindColumn("CODE"), String.format("%02d", fmt.Size() + 1));
		line.set(fmt.cp.DescriptionColumn, name.trim());
		fmt.tableData.add(line);
		fmt.SetDataAsAltered();
		// The list is saved at once rather than waiting for Close.
		fmt.Save();
		editSectionList.tableModel.fireTableDataChanged();
	}

	/** Opens section element's worksheet, made from the section parameters when it is new. */
	public WUSTable EditSection(int element) {
		// A missing worksheet is first written as an empty sheet with the section column layout,
		// so EditWorksheet always opens an existing file.
		if (!EWSExists(element)) new TableData(null, ElementFileName(element), SetProjectFileName("EWSParms")).Save(ElementFileName(element));
		WUSTable wt = Estimator.EditWorksheet(this, ElementFileName(element));
		wt.elementNumber = element;
		wt.title = ElementName(element);
		wt.lwindow.setTitle(jobCode + " - " + ElementCode(element) + " " + wt.title);
		// Editing follows the project's user lock.
		wt.editable = !isLocked;
		return wt;
	}

	/** The project's resource library in its window; a Ctrl-click is the icon's revert, not an opening. */
	public void EditResourceLibrary(MouseEvent me) {
		if (me.isControlDown()) return;
		// There is one library window per project; an open one is brought to the front.
		if (localResources.rcfTable != null) {
			localResources.rcfTable.lwindow.toFront();
			return;
		}
		localResources.Load(true);
		new RCFTable(this, localResources);
	}

	/** The project's query sheet, a worksheet of questions kept with the project. */
	public void EditQuerySheet() {
		String file = SetProjectFileName("QuerySheet");
		if (!FileUtilities_2.FileExists(file)) {
			TableData td = new TableData(null, file, SetProjectFileName("EWSParms"));
			td.btd.moduleType = Global.querysheet_fl;
			td.Save(file);
		}
		Estimator.EditWorksheet(this, file).lwindow.setTitle(jobCode + " - Query Sheet");
	}

	/** The Gantt and cash-flow look-up data: each code's start, end and duration, kept with the project. */
	public void EditGCFLookUp() {
		String file = SetProjectFileName("GCFLookUp");
		if (!FileUtilities_2.FileExists(file)) {
			TableData td = new TableData(null, SetProjectFileName("EWSParms"), true);
			td.btd.moduleType = Global.gcflookup_fl;
			// The look-up sheet gets five fixed columns in place of the section layout, and its
			// totals are cleared to fit the new column count.
			td.cp.lcolumn = new lwst.TableColumnParameters.LColumn[5];
			String[] headings = { "CODE", "DESCRIPTION", "START", "END", "DURATION" };
			for (int col = 0; col < 5; col++) {
				td.cp.lcolumn[col] = new lwst.TableColumnParameters.LColumn();
				td.cp.lcolumn[col].heading = headings[col];
				td.cp.lcolumn[col].position = col;
			}
			td.btd.colnum = 5;
			td.ClearColumnTotals();
			td.Save(file);
		}
		Estimator.EditWorksheet(this, file).lwindow.setTitle(jobCode + " - GCF Look Up Data");
	}

	/** Whether section element (counted from 1) has a worksheet. */
	public boolean EWSExists(int element) {
		return FileUtilities_2.FileExists(ElementFileName(element));
	}

	public String ElementName(int element) {
		return fmt.GetString(element - 1, fmt.cp.DescriptionColumn);
	}

	public String ElementCode(int element) {
		return fmt.GetString(element - 1, fmt.FindColumn("CODE"));
	}

	/** The worksheet file of section element: "b" and the section's row in the section list. */
	public String ElementFileName(int element) {
		// Section 1 is file b0 and section 3 is b2; the index is the row, not the section code.
		return SetProjectFileName("b" + (element - 1));
	}

	/** Keeps others from changing the project while a tool works on its sections. */
	public boolean LockProject() {
		// Lock 1 sits beside lock 0. Because hold counts are kept per type, this object holds both
		// while a tool runs.
		return accessControl.LockFile(1);
	}

	public void UnLockProject() {
		accessControl.UnLockFile(1);
	}

	/**
	 * Kind 0 backs the project up into the preferences' backup folder: a zip of its folder as
	 * <code>.estzip, or else the typed records of <code>.backup. Kind 1 copies each section's
	 * worksheet into the project's Backup folder, from where a section can be restored.
	 */
	public void BackUp(boolean zip, boolean confirm, int kind) {
		if (confirm && !LMessage.Confirm(frame, "Back up Project '" + jobCode + "'?")) return;
		if (kind == 1) {
			// Each worksheet goes to Backup/<code>.b<row>, the same row numbering as
			// ElementFileName; zip plays no part here.
			for (int element = 1; element <= fmt.Size(); element++)
				if (EWSExists(element)) FileUtilities_2.CopyFile(ElementFileName(element), JOBDR + "Backup/" + jobCode + ".b" + (element - 1));
			return;
		}
		String folder = Global.preferences.backupFolder;
		FileUtilities_2.CreateFolder(folder);
		try {
			if (zip) ZipProject(folder + "/" + jobCode + ".estzip");
			else WriteBackup(folder + "/" + jobCode + ".backup");
		} catch (IOException e) {
			VJClient.ExceptionError("Backing up Project failed", e, true);
		}
	}

	void ZipProject(String file) throws IOException {
		File dir = new File(JOBDR);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (File f : FileUtilities_2.ListFiles(dir)) {
				String name = dir.toPath().relativize(f.toPath()).toString();
				// Entries starting with _access are skipped, leaving the lock files out, and every
				// entry sits under <code>.Dir/ in the archive.
				if (name.startsWith("_access")) continue;
				zip.putNextEntry(new ZipEntry(jobCode + ".Dir/" + name));
				Files.copy(f.toPath(), zip);
				zip.closeEntry();
			}
		}
	}

	/**
	 * The records that Estimator.RestoreCompressedBackup reads: the code, then type 0 files
	 * (line count, name, lines), type 6 the section list, type 5 the library and type 2 each
	 * section (its number), each table as a clip block.
	 */
	void WriteBackup(String file) throws IOException {
		ioFile f = new ioFile(file);
		if (!f.OpenReadWrite()) throw new IOException("Unable to write " + file);
		f.put_line(jobCode);
		for (String suffix : new String[] { "Control", "Defaults", "CodelistParms", "ResourceParms", "EWSParms" }) {
			// A settings file that does not exist is skipped, along with its type 0 record.
			if (!FileUtilities_2.FileExists(SetProjectFileName(suffix))) continue;
			java.util.List<String> lines = Files.readAllLines(new File(SetProjectFileName(suffix)).toPath());
			f.put_line(0);
			f.put_line(lines.size());
			f.put_line(jobCode + "." + suffix);
			for (String line : lines) f.put_line(line);
		}
		f.put_line(6);
		f.put_line(fmt.Size());
		fmt.Write(f);
		TableData library = new TableData(null, SetProjectFileName("Resources"), SetProjectFileName("ResourceParms"));
		f.put_line(5);
		f.put_line(library.Size());
		library.Write(f);
		for (int element = 1; element <= fmt.Size(); element++)
			if (EWSExists(element)) {
				f.put_line(2);
				// The number written is the section number counted from 1, not the b index of its
				// file.
				f.put_line(element);
				new TableData(null, ElementFileName(element), SetProjectFileName("EWSParms")).Write(f);
			}
		f.close();
	}

	/**
	 * Puts every item in the section whose code its code column holds: a copy there (mode 1), or
	 * moved there (2); a section is added for a code that has none. Mode 3 makes a new project
	 * from the chosen template with a section a code, named from the look-up worksheet, the
	 * filters' characters taken out of the codes.
	 */
	public void ShuffleSections() {
		Dialogs.ShuffleOptions so = new Dialogs.ShuffleOptions(this);
		if (!so.result) return;
		Dialogs.ShuffleProjectSettings st = so.shuffleSettings;
		Project_2 target = this;
		// Mode 3 fills a fresh project named <code>_Shuffled and empties its section list, so
		// every code becomes a new section; it stops if that project already exists or cannot be
		// made.
		if (st.shuffleMode == 3) {
			String code = jobCode + "_Shuffled";
			if (Estimator.ProjectExists(code) || !Estimator.CreateProject(code, st.templateName)) {
				LMessage.Inform(frame, "Unable to create Project '" + code + "'");
				return;
			}
			target = new Project_2(code);
			target.fmt = new TableData(null, target.CodeListFileName(), target.CodeListParmFileName());
			target.fmt.tableData.clear();
		}
		// lookUpSectionNumber counts from 0, hence the + 1 for GetEWS.
		TableData lookUp = st.shuffleMode == 3 ? GetEWS(st.lookUpSectionNumber + 1) : null;
		java.util.Map<String, Vector> items = new java.util.LinkedHashMap<String, Vector>();
		for (int element = 1; element <= fmt.Size(); element++) {
			TableData td = GetEWS(element);
			if (td == null) continue;
			int col = td.FindColumn(st.shuffleCodeColumn);
			if (col < 0) continue;
			for (int row = 0; row < td.Size(); row++) {
				String code = td.GetString(row, col);
				// Every character of each filter is removed from the code, so filter "-." turns
				// "A-1.2" into "A12".
				for (String filter : new String[] { st.filter1, st.filter2, st.filter3 })
					if (st.shuffleMode == 3 && filter != null) for (char c : filter.toCharArray()) code = code.replace(String.valueOf(c), "");
				// Blank codes are skipped; in modes 1 and 2, so are items already in the section
				// their code names.
				if (code.length() == 0 || (st.shuffleMode != 3 && code.equalsIgnoreCase(ElementCode(element)))) continue;
				if (!items.containsKey(code)) items.put(code, new Vector());
				// A clone of the row is stored. LinkedHashMap keeps the codes in first-seen order,
				// so new sections are added in that order.
				items.get(code).add(((Vector) td.tableData.get(row)).clone());
				// In mode 2 the row is removed and row steps back, so the next row, now at the
				// same index, is not skipped.
				if (st.shuffleMode == 2) td.tableData.remove(row--);
			}
			if (st.shuffleMode == 2) {
				// The source section is saved without its moved rows, and its cost is updated
				// before the next section is read.
				td.Save();
				elementCostTable.UpdateElementCost(element);
			}
		}
		for (String code : items.keySet()) {
			// Find gives -1 for a missing code, which becomes element 0 and leads to a new section
			// at the end.
			int element = target.fmt.Find(code, target.fmt.FindColumn("CODE")) + 1;
			if (element == 0) {
				Vector line = target.fmt.NewLine();
				line.set(target.fmt.FindColumn("CODE"), code);
				int found = lookUp == null ? -1 : lookUp.Find(code, lookUp.FindColumn(st.shuffleLookUpCodeCodeColumn));
				// The description comes from the look-up sheet's row with that code, or is the
				// code itself.
				line.set(target.fmt.cp.DescriptionColumn, found < 0 ? code : lookUp.GetString(found, lookUp.FindColumn(st.shuffleLookUpCodeDescriptionColumn)));
				target.fmt.tableData.add(line);
				element = target.fmt.Size();
			}
			TableData td = new TableData(null, target.ElementFileName(element), target.SetProjectFileName("EWSParms"));
			td.tableData.addAll(items.get(code));
			td.Save(target.ElementFileName(element));
			// Each target sheet is written, reopened as an EWSTable to recalculate, saved again,
			// and its total stored in the target's section list.
			EWSTable ews = new EWSTable(target, element, "EWS" + element);
			ews.Recalculate();
			ews.td.Save();
			target.fmt.Set(element - 1, target.fmt.ValueColumn(), Convert.DoubleToString(ews.td.ValueColumnTotal()));
		}
		target.fmt.Save();
		// Only a shuffle within this project refreshes its costs and display; a new project's list
		// is only saved.
		if (target == this) {
			elementCostTable.Reset();
			editSectionList.tableModel.fireTableDataChanged();
		}
		LMessage.Inform(frame, "Shuffle Complete");
	}

	/** The headings of the sections' columns. */
	public Vector<String> DefaultSectionColumnList() {
		TableData parms = new TableData(null, SetProjectFileName("EWSParms"), true);
		Vector<String> list = new Vector<String>();
		for (int col = 0; col < parms.btd.colnum; col++) list.add(parms.cp.lcolumn[col].heading);
		return list;
	}

	/** The sections, by code and name. */
	public Vector CreateSectionList() {
		Vector list = new Vector();
		for (int element = 1; element <= fmt.Size(); element++) list.add(ElementCode(element) + " " + ElementName(element));
		return list;
	}

	/**
	 * Puts each composite used in the sections (all, or those selected) in place of its row: the
	 * composite's rows, their quantities multiplied by the row's quantity.
	 */
	public void ExpandAllComposites(boolean all) {
		localResources.Load(false);
		for (int element = 1; element <= fmt.Size(); element++) {
			if (!EWSExists(element) || !(all || editSectionList.table.isRowSelected(element - 1))) continue;
			EWSTable ews = new EWSTable(this, element, "EWS" + element);
			TableData td = ews.td;
			// Rows are walked from the end, so inserting a composite's rows at row does not shift
			// rows still to visit.
			for (int row = td.Size() - 1; row >= 0; row--) {
				String rc = td.GetString(row, td.cp.RCColumn);
				// Rows with no code, a code not in the library, or a resource that is not a
				// composite are left as they are; Find sets the library on rc before isComposite
				// and compositeData are read.
				if (rc.length() == 0 || localResources.Find(rc, 0) < 0 || !localResources.isComposite) continue;
				TableData c = localResources.compositeData;
				// The row quantity is divided by the composite's wsFactor: quantity 20 with factor
				// 10 gives 2, so a composite row of 3 becomes 6.
				double qty = td.GetValue(row, td.cp.QtyColumn) / c.btd.wsFactor;
				td.tableData.remove(row);
				// Composite rows are inserted in reverse at the same index, so they end up in
				// their own order.
				for (int cr = c.Size() - 1; cr >= 0; cr--) {
					Vector line = td.NewLine();
					for (int col = 0; col < c.btd.colnum; col++) {
						int to = td.FindColumn(c.cp.lcolumn[col].heading);
						// Columns are matched by heading, and workup cells are not copied.
						if (to >= 0 && !c.IsWUS(cr, col)) line.set(to, c.GetString(cr, col));
					}
					line.set(td.cp.QtyColumn, Convert.DoubleToString(c.GetValue(cr, c.cp.QtyColumn) * qty));
					td.tableData.add(row, line);
				}
			}
			td.SetDataAsAltered();
			ews.Recalculate();
			ews.Close();
		}
	}

	/** The library that resources are imported from: another project's, or this one's. */
	public void SetExternalLibrary(String name) {
		// A null or empty name means this project, and its local library is reused.
		externalProjectName = name == null || name.length() == 0 ? jobCode : name;
		externalResources = externalProjectName.equals(jobCode) ? localResources : new Resources(this, Estimator.SetProjectFileName(externalProjectName, "Resources"));
	}

	public void SelectExternalLibrary() {
		String name = Estimator.SelectProject(frame, Global.projectsFolder);
		if (name.length() > 0) SetExternalLibrary(name);
	}

	public void SetCollectionMode(boolean on) {
		collectRCUsage = on;
	}

	/** Brings a resource of the external library into this project's library. */
	public void AddRC(LTable lt, String rc, Resources library) {
		if (!localResources.Exists(rc)) localResources.DoImportExternalResource(rc);
	}

	/** The quantity of each library resource that the sections use, composites exploded. */
	public void CollectRCUsage(int a, int b) {
		localResources.Load(false);
		rcQty = new RCQTY(this);
		// Every section worksheet is added with factor 1, then composites are exploded once over
		// the whole collection.
		for (int element = 1; element <= fmt.Size(); element++)
			if (EWSExists(element)) rcQty.Add(new TableData(null, ElementFileName(element), SetProjectFileName("EWSParms")), 1);
		rcQty.ExplodeComposites(rcQty, 1, false);
		collectRCUsage = false;
	}

	/** The codes a composite uses that this project's library lacks. */
	public Vector CreateListOfNewResources(TableData composite) {
		Vector list = new Vector();
		for (int row = 0; row < composite.Size(); row++) {
			String rc = composite.GetString(row, composite.cp.RCColumn);
			// Each missing code is listed once, in the order first met.
			if (rc.length() > 0 && !localResources.Exists(rc) && !list.contains(rc)) list.add(rc);
		}
		return list;
	}

	/** An error at a cell; a warning does not count as an error. */
	public ErrorRecord CreateErrorRecord(TableData td, String error, int row, int col, boolean warning) {
		// The record holds the one cell as a Point of row and column; errorsExist is set on every
		// call.
		errorsExist = true;
		ErrorRecord er = new ErrorRecord();
		er.message = error;
		er.td = td;
		er.warning = warning;
		er.locations.add(new java.awt.Point(row, col));
		return er;
	}

	public void GenerateErrorRecord(TableData td, String error, int row, int col, boolean warning) {
		errorRecords.add(CreateErrorRecord(td, error, row, col, warning));
	}

	/** Reports the errors found, each with its row, in a list that scrolls where the screen is too short. */
	public void ShowErrorWarning(LWindow lw) {
		lwst.ErrorList list = new lwst.ErrorList();
		// Rows are shown counted from 1, so a record at row 4 reads "Row 5: ...".
		for (Object o : errorRecords)
			list.Add("Row " + (((java.awt.Point) ((ErrorRecord) o).locations.get(0)).x + 1) + ": " + ((ErrorRecord) o).message);
		list.Report(lw, "EstimatorVJ", "Errors found:", 300, Global.screenDepth / 2, true);
	}

	/**
	 * Writes section (its row) as a clip file, <code>.<section code>.clip, in the form the
	 * .backup restore reads. With all its workup sheets go too, else only their totals.
	 */
	public void ExportSectionToClipFile(String folder, int section, boolean all) {
		// section here is the row index, so the worksheet is that of section + 1.
		TableData td = new TableData(null, ElementFileName(section + 1), SetProjectFileName("EWSParms"));
		// Without all, each workup cell of the loaded copy is replaced by its toString text before
		// writing.
		if (!all)
			for (Object r : td.tableData)
				for (int col = 0; col < td.btd.colnum; col++)
					if (((Vector) r).get(col) instanceof TableData) ((Vector) r).set(col, ((Vector) r).get(col).toString());
		ioFile f = new ioFile(folder + "/" + jobCode + "." + ElementCode(section + 1) + ".clip");
		if (!f.OpenReadWrite()) return;
		td.Write(f);
		f.close();
	}

	/** Section element's worksheet, or null where it has none. */
	public TableData GetEWS(int element) {
		return element > 0 && EWSExists(element) ? new TableData(null, ElementFileName(element), SetProjectFileName("EWSParms")) : null;
	}

	public void ClearErrorWarnings() {
		errorRecords.clear();
		errorsExist = false;
	}

	/** A value shown to the precision of its column: quantity, rate or cost. */
	public String RoundedString(double value, TableData td, int row, int col) {
		// The column decides the precision, any column other than quantity or rate using cost's;
		// with cost at 2, 12.3456 becomes 12.35, rounding half up.
		int places = col == td.cp.QtyColumn ? EstimatorDefaults.precisions.qty : col == td.cp.RateColumn ? EstimatorDefaults.precisions.rate : EstimatorDefaults.precisions.cost;
		return Convert.DoubleToString(new java.math.BigDecimal(value).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue());
	}

	public String GetRoundedString(TableData td, int row, int col) {
		return RoundedString(td.GetValue(row, col), td, row, col);
	}

	public void SubNotify(String text) {
		Message(text);
	}


	public void Message(int line, String text) {
		// The line number is ignored; all text goes to the one message label.
		Message(text);
	}
}
