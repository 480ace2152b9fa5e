package Project;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.TimerTask;
import java.util.Vector;

import General.ErrorRecord;
import Tables.EWSTable;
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
		public boolean IsProjectLocked() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void BusyMessage(int type) {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean LockFile(int type) {
			throw new UnsupportedOperationException("not written yet");
		}

		public void UnLockFile(int type) {
			throw new UnsupportedOperationException("not written yet");
		}

		public void SetRCCollectMode(boolean on) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The project's section list. */
	public class SectionList extends EWSTable {
		public void Recalculate(boolean all) {
			throw new UnsupportedOperationException("not written yet");
		}

		public void ShowColumnTotals() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean Ranged() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void ChooseWSAttributes() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void SetWindowAttributes() {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The cost of each section, as the section list shows it. */
	public class ElementCostTable {
		public void Reset() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void UpdateElementCost(int section) {
			throw new UnsupportedOperationException("not written yet");
		}

		public void UpdateElementCost(int section, double cost) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The project's variables, such as DJC and IJC. */
	public class Variables {
		public Object GetValue(String name) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The currencies of the resource library. */
	public class Currencies {
		public boolean exist = false;
		public String[] code = new String[0];
		public int bidRate = 0;

		public double GetExchangeRate(String currency) {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean ValidateCurrencyCode(String currency) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int PurchasePriceColumn() {
			throw new UnsupportedOperationException("not written yet");
		}

		public int CurrencyNameColumn() {
			throw new UnsupportedOperationException("not written yet");
		}

		public int ExchangeRateColumn() {
			throw new UnsupportedOperationException("not written yet");
		}

		public int EstimateRateColumn() {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The project's cost categories. */
	public class CostCategories {
		public boolean ValidateCCCode(String code) {
			throw new UnsupportedOperationException("not written yet");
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

		public void Edit(Component parent) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** Background recalculation of what a change affects. */
	public class RecalcMonitor {
		public void TagRCF(boolean on) {
			throw new UnsupportedOperationException("not written yet");
		}

		public void RemoveAllTags(boolean show) {
			throw new UnsupportedOperationException("not written yet");
		}

		public void Activate(boolean on) {
			throw new UnsupportedOperationException("not written yet");
		}

		public void ShowStatus(String message) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The vetting of the project's costs. */
	public class Vetting {
		public void SetSubcontractStatus(boolean a, Object b, boolean c) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The kinds of data to collect across the project. */
	public class CollectionRegister {
		public void Add(String kind) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/** The panel at the base of the project window. */
	public class ProjectBasePanel {
		public java.util.Timer timer;
	}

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
	public boolean isLocked, includeVettingFlag, alteredFlag, collectRCUsage, doRerate, errorsExist, addingNewResources,
			checkForNonExistentComposites, excludeOHDistributions, initiallyShowRCListPanel;

	public Project_2(String jobCode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean Open(boolean show) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Close(boolean save) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean Delete() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String SetProjectFileName(String suffix) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String CodeListFileName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String CodeListParmFileName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetProjectLock(boolean locked) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SaveDefaults() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean MakeTemplate() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void EditSectionList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void EditResourceLibrary(MouseEvent me) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void EditQuerySheet() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void EditGCFLookUp() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean EWSExists(int element) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String ElementName(int element) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String ElementCode(int element) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String ElementFileName(int element) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean LockProject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void UnLockProject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void BackUp(boolean a, boolean b, int type) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ShuffleSections() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Vector<String> DefaultSectionColumnList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Vector CreateSectionList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ExpandAllComposites(boolean all) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetExternalLibrary(String name) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SelectExternalLibrary() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SetCollectionMode(boolean on) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void AddRC(LTable lt, String rc, Resources library) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void CollectRCUsage(int a, int b) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Vector CreateListOfNewResources(TableData composite) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ErrorRecord CreateErrorRecord(TableData td, String error, int row, int col, boolean warning) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void GenerateErrorRecord(TableData td, String error, int row, int col, boolean warning) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ShowErrorWarning(LWindow lw) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ExportSectionToClipFile(String folder, int section, boolean all) {
		throw new UnsupportedOperationException("not written yet");
	}

	public TableData GetEWS(int element) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ClearErrorWarnings() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String RoundedString(double value, TableData td, int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String GetRoundedString(TableData td, int row, int col) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void SubNotify(String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Message(String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void Message(int line, String message) {
		throw new UnsupportedOperationException("not written yet");
	}
}
