/*
 * Hosts a workup sheet (a WUSTable) opened from one cell of a parent EWSTable, in a frame with top
 * and bottom panels and a split pane whose left tabbed side holds resource, template and lookup
 * tabs. The main constructor builds the table and panels and then calls Init. Init registers the
 * window under a time-based id, lays out the parts, fits the saved geometry to the screen and
 * forwards activation and resize events to the table. Close takes the table off Global.tableList
 * before the base close and then drops the typed references.
 */
package Tables;

import Common.Constants;
import Common.Utilities;

import FileUtilities.FileUtilities_2;

import General.Global;

import Panels.RCListPanel;
import Panels.TemplatesPanel;
import Panels.WSBottomPanel;
import Panels.WSTopPanel;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import lwst.LTable;
import lwst.LWindow;
import lwst.LookUp;
import lwst.LookUpListPanel;
import lwst.SelectionTable;
import lwst.TableData;

public class WUSWindow extends LWindow {

		/**
		 * These hold the same objects as the base fields top and ltable, typed so that
		 * WUS-specific members can be reached without casts; Close sets both to null.
		 */
		WSTopPanel			wstp;
		WUSTable				wust;

		@Override
		protected void finalize() throws Throwable {
			try
			{
				if (Constants.debugMode) System.out.println("Finalizing WUSWindow " + title);
			} catch(Exception e){} finally
			{
				super.finalize();
			}
		}

		/**
		 * td is the data of the new sheet, and prow and pcol give the parent cell it belongs to.
		 * The table and panels must exist before Init, because Init reads wust, top and bottom.
		 * The Templates tab is added after Init, so it follows any LookUp tab that Init adds.
		 */
		public WUSWindow(EWSTable parent, int prow, int pcol, TableData td)
		{
			super();
			this.parent = parent;
			title = parent.thisProject.jobCode + " - ";
			td.AddVarRefColumn();

			ltable = wust = new WUSTable(parent.thisProject, parent, prow, pcol, td);
			top = wstp = new WSTopPanel(parent.thisProject, 90, wust);
			
			bottom = new WSBottomPanel(wust, 25);

			parent.thisProject.localResources.Load(false);
			// If the sheet opens on the parent's rate column for a row that has a resource code,
			// and the CC and RC columns both exist, the parent's CC cell is set to "+".
			// Worksheet.ValidateResource checks for this same marker before it offers to add a new
			// resource.
			if (pcol == parent.td.cp.RateColumn && parent.td.cp.CCColumn > -1 && parent.td.cp.RCColumn > -1 && parent.td.GetString(prow, parent.td.cp.RCColumn).length() > 0)
				parent.td.SetCell("+", prow, parent.td.cp.CCColumn);

			// Window title depends on the kind of workup sheet
			switch (td.btd.moduleType) {
			case 3:		title = title + "Quantity Workup Sheet"; break;
			case 4:		title = title + "Rate Workup Sheet"; break;
			case 17:		title = title + "Cost Workup Sheet"; break;
			default: title = title + "Workup Sheet";
		}

			Init();
		
			parent.tableList.Add(wust);		
		
			// The resource-code panel is created only when the sheet has a resource-code column or
			// the parent has a resource cost function. It opens at 150 pixels only when the
			// project asks for it and the divider is fully collapsed.
			if (wust.td.cp.RCColumn > -1 || parent.RCCostFunctionExists()) {
				wust.rcListPanel = new RCListPanel(parent.thisProject, splitPane, wust);

				if (parent.thisProject.initiallyShowRCListPanel && splitPane.getDividerLocation() == 0)
					splitPane.setDividerLocation(150);
			}
			
			((WUSTable)ltable).templatesPanel = new TemplatesPanel(parent.thisProject, splitPane, wust);
			((JTabbedPane)splitPane.getLeftComponent()).addTab("Templates", ((WUSTable)ltable).templatesPanel);

			((JTabbedPane)splitPane.getLeftComponent()).setSelectedIndex(GetTabIndex((JTabbedPane)splitPane.getLeftComponent(), ltable.td.ds.currentTabName));
			
			wust.editable = parent.editable;
			wust.table.requestFocusInWindow();

			// Alt+Ctrl+Meta click captures the window frame
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked( MouseEvent me ) {
					if (ltable != null && me.isAltDown() && me.isControlDown() && me.isMetaDown())
					{
						ltable.CaptureFrame(null);
					}
				}
			});

		}

		/**
		 * Assembles a window from parts that already exist. Init skips each null part, and with no
		 * table the size falls back to 600x400.
		 */
		public WUSWindow(Object parent, String title, WSTopPanel top, WUSTable lt, WSBottomPanel bottom)
		{
			this.parent = parent;
			this.title = title;
			this.wstp = top;
			this.top = top;
			this.wust = lt;
			this.ltable = lt;
			this.bottom = bottom;
			Init();
		}

		public void Init()
		{
			System.err.println("Initializing LWindow:" + title + " at " + new Date().getTime());
			setTitle(title);
			setLayout(new BorderLayout());

			// The id is the current time in milliseconds. It keys this window in
			// Constants.windowList and is written into each table's parentWindow.
			id = "" + new Date().getTime();
			Constants.windowList.put(id, this);
			
			if (top != null)
			{
				// When the control panel is in use, the top panel is not placed in the frame, but
				// the links below are still set.
				if (!Constants.useControlPanel)
				add(top, BorderLayout.NORTH);
				
				if (top.getClass() == LTable.class)
				{
					((LTable)top).lwindow = this;
					((LTable)top).td.parentWindow = id;
				}
			}

			if (wust != null)
			{
				add(wust, BorderLayout.CENTER);
				add(splitPane, BorderLayout.CENTER);
				tableSplitPane.setTopComponent(wust);

				splitPane.setOneTouchExpandable(true);
				tableSplitPane.setOneTouchExpandable(true);
				
				wust.lwindow = this;
				wust.td.parentWindow = id;
			}
	
			if (bottom != null)
			{
				add(bottom, BorderLayout.SOUTH);
				
				if (bottom.getClass() == LTable.class)
				{
					((LTable)bottom).lwindow = this;
					((LTable)bottom).td.parentWindow = id;
				}
			}

			if (wust != null)
			{
				// The saved geometry is clamped to the screen and written back into ds. Example:
				// on a 1920x1080 screen at 0,0, a saved 2000x900 window at x=300 gives width
				// min(2000,1920)=1920 and x=min(300, 0+1920-1920)=0. Height is min(900,
				// 1080-50)=900, and y is capped at 1080-900=180.
				Rectangle wrect = Utilities.GetSystemBounds();
				
				int mwidth = Math.min(wust.td.ds.width, wrect.width);
				int mdepth = Math.min(wust.td.ds.depth, wrect.height - 50);
				
				int mxpos = Math.min(wust.td.ds.xpos, wrect.x + wrect.width - mwidth);
				int mypos = Math.min(wust.td.ds.ypos, wrect.y + wrect.height - mdepth);
	
				wust.td.ds.width = mwidth;
				wust.td.ds.depth = mdepth;
				wust.td.ds.xpos = Math.max(wrect.x, mxpos);
				wust.td.ds.ypos = Math.max(wrect.y, mypos);
	
				setSize(wust.td.ds.width, wust.td.ds.depth);
				setLocation(wust.td.ds.xpos, wust.td.ds.ypos);
	
				splitPane.setDividerLocation(wust.td.ds.dividerLocation);
			}
			else {
				setSize(600, 400);
			}

			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			Utilities.RemoveWindowListeners(this);
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
				}

				@Override
				public void windowActivated(WindowEvent e) {
					ActivateWindowMessage();
					if (wust != null) wust.Activate();
				}
			});

			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					if (wust != null) wust.Resized();
				}
			});
	
			if (wust != null) wust.table.requestFocusInWindow();
			
			// The LookUp tab is added when the sheet has no resource-code column and is not a code
			// list, and also whenever it is an rcf sheet.
			if ((wust != null && wust.td.cp.RCColumn < 0 && wust.td.btd.moduleType != Constants.codelist_fl) || (wust != null && wust.td.btd.moduleType == Constants.rcf_fl))
			{
				wust.luListPanel = new LookUpListPanel(this);
				((JTabbedPane)splitPane.getLeftComponent()).addTab("LookUp", wust.luListPanel);

				 // Lookup data and the saved divider and scroll positions are restored only when a
				 // lookup file is named and exists. Otherwise the side area is collapsed to 0.
				 if (wust.lookUpSettings.filename.length() > 0 && FileUtilities_2.FileExists(wust.lookUpSettings.filename))
				 {
					LookUp lu = new LookUp(wust);
					
					lu.LoadData(wust.lookUpSettings.filename);
					wust.luListPanel.selectionTable = new SelectionTable(lu.loadedData, lu.head, false, false, null);
					wust.luListPanel.selectionTable.SetWSTable(wust);
					wust.luListPanel.jsp.setViewportView(wust.luListPanel.selectionTable.table);
					
					splitPane.setDividerLocation(wust.lookUpSettings.sliderPosition);
					wust.luListPanel.jsp.getViewport().setViewPosition(wust.lookUpSettings.viewPosition);
					lu = null;
				 }
				 else
				 	splitPane.setDividerLocation(0);

				splitPane.setLastDividerLocation(250);

			}
			
		}

		public void ActivateWindowMessage()
		{
			if (Constants.debugMode) System.out.println("Window '" + title + "' activated");
		}

		public void CloseWindowMessage()
		{
			if (Constants.debugMode) System.out.println("Window '" + title + "' closed");
		}

		@Override
		public void Close() {
			
			// The removal has to come before wust is set to null below, or there would be nothing
			// to remove.
			Global.tableList.Remove(wust);
			
			super.Close();
			wust = null;
			wstp = null;
		}
		
}
