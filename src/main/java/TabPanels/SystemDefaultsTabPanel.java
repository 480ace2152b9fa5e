/*
 * Builds the system-defaults tab: a MenuPanel of titled icon buttons for printer defaults,
 * projects location, preferences, log-in options, software updates, template and tutorial-project
 * downloads and, for one account, test tools. The constructor wires each button to a handler that
 * calls into Estimator, Global, VJComms and the dialog classes. When the panel is shown, Reset
 * refreshes which buttons are visible from Global and DBaseAccess state. Template and tutorial
 * downloads first fetch a remote list file, let the user pick a row in a SelectionTable, then
 * fetch a .estzip archive and unzip it under Global.projectsFolder.
 */
package TabPanels;

import Common.Constants;
import Common.LMessage;
import Common.Utilities;
import Common.ioFile;

import FileUtilities.FileUtilities_2;
import FileUtilities.UnzipFile;

import GUI.GUI_2;
import GUI.TitledButton;

import General.DBaseAccess;
import General.Estimator;
import General.Global;
import General.LogInOptions;
import General.RemoteLogIn;
import General.VJ;
import General.VJClient;
import General.VJComms;

import Menus.PopupMenu;

import Project.Project_2;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Vector;

import lwst.LTable;
import lwst.SelectionTable;

public class SystemDefaultsTabPanel
{

    @Override
    protected void finalize() throws Throwable
    {
        try {
            if (Constants.debugMode) {
                System.out.println("Finalizing SystemDefaultsTabPanel");
            }
        } catch (Exception e) {/*do nothing*/} finally {
            super.finalize();
        }

    }

    public void dispose()
    {
        // The panel is disposed before its reference is dropped, so its own cleanup still runs;
        // any failure is reported through VJClient rather than thrown to the caller.
        try {
            thisProject = null;
            ltable = null;
            if (dataPanel != null) {
                dataPanel.dispose();
            }
            dataPanel = null;
            Utilities.DisposeClass(this.getClass());
        } catch (Exception e) {
            VJClient.ExceptionError("dispose()", e);
        }
    }

    /**
     * Every button is added to this panel; it is created in the constructor and non-null until
     * dispose.
     */
    public MenuPanel dataPanel;
    /**
     * When non-null, its wait and default cursors are used around the log-in dialog; when null,
     * the main window cursor is used instead.
     */
    public LTable ltable;
    /**
     * Kept as fields because Reset toggles their visibility, and the templates popup is anchored
     * to dt's button.
     */
    public final TitledButton li;
    public final TitledButton ub;
    public final TitledButton dt;
    public final TitledButton dp;
    public Project_2 thisProject;
    int updateType = -1;

    public SystemDefaultsTabPanel(final Project_2 proj, LTable lt)
    {
        thisProject = proj;
        ltable = lt;

        int xpos = (Global.screenWidth - 4 - 4 * Global.iconSize) / 2;
        dataPanel = new MenuPanel();
        dataPanel.setBackground(Global.buttonDeselectedColour);
        dataPanel.setBounds(5, 40, Global.screenWidth - 10, 100);
        // Visibility of the log-in and update buttons depends on state that can change while the
        // tab is hidden, so it is recomputed every time the panel is shown.
        dataPanel.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent e)
            {
                Reset();
            }
        });

        GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "PrinterDefaults.gif", "\\Printer", "Edit Printer Defaults", 80, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                Global.estimatorDefaults.EditPrinterDefaults();
            }
        });
        GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "ChangeProjectsLocation.gif", "\\Chg Loc", "Change Projects Location", 67, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // Changing the location is refused while any project is open, so no project is
                // left pointing at the old folder.
                if (Estimator.projectList.count != 0) {
                    LMessage.Inform(dataPanel, "You must close ALL Projects first");
                    return;
                }
                Estimator.ChangeProjectsLocation();
            }
        });
        // This button is created only when the account may create or copy projects; unlike the XLS
        // button it is not hidden later, so it is absent rather than invisible.
        if (Global.CanCreateCopyProjects()) {
            GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "NewProjectsLocation.gif", "New Loc", "\\New Projects Location", 78, Global.buttonDeselectedColour, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    Estimator.CreateProjectsLocation();
                };
            });
        }
        GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "EditPreferences.gif", "P\\ref's", "System Defaults", 82, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                Global.preferences.EditPreferences(dataPanel);
            }
        });
        li = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "LogIn.gif", "\\Logging", "Log In/Out Options", 76, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // Ctrl-click runs a server access diagnosis instead
                if (GUI_2.IsControlDown(ae)) {
                    // The old test output is deleted first, so the file opened at the end holds
                    // only this run's results.
                    FileUtilities_2.DeleteFile("./VJCommsTest.txt");
                    LMessage.Inform(dataPanel, "Performing Server Access diagnosis");
                    // The timeout is in seconds in Global and multiplied to milliseconds for the
                    // comms layer, e.g. 30 becomes 30000.
                    VJComms.Init(Global.timeOutPeriod * 1000L, true);
                    VJComms.Inform(new String[]
                    {
                        "Server ipAddress=" + VJComms.currentIPAddress,
                        "ServerAvailalbe="+VJClient.ServerIsAvailable()
                    });
                    Utilities.ExecuteProgram("./VJCommsTest.txt");
                    LMessage.Inform(dataPanel, "Diagnosis Complete - Thank You");
                    return;
                }
                // Contract types 'q' and 'Q' are rejected here as well as hidden in Reset, so a
                // click that arrives before Reset runs is still refused.
                if (Global.contractType == 'q' || Global.contractType == 'Q') {
                    LMessage.Inform(dataPanel, "This option is not available to 'Quoata' users");
                    return;
                }
                if (Global.waitForLogin) {
                    LMessage.Inform(dataPanel, "Try once the 'Attempting to Log In' message has disappeared");
                    return;
                }
                if (GUI_2.IsControlDown(ae)) {
                    new RemoteLogIn();
                } else if (Global.accountName.equalsIgnoreCase("trial") || GUI_2.IsControlDown(ae) || !VJClient.ServerIsAvailable()) {
                    new RemoteLogIn();
                } else {
                    // The wait cursor is set before the options dialog is constructed and restored
                    // right after, on whichever component owns the cursor.
                    if (ltable == null) {
                        Global.mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    } else {
                        ltable.WaitCursor();
                    }
                    new LogInOptions();
                    if (ltable == null) {
                        Global.mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    } else {
                        ltable.DefaultCursor();
                    }
                }
            }
        });
        ub = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "SoftwareUpdate.gif", "\\Update", "Download Latest Update", 85, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // Alt-click installs a pre-release update only after the user confirms; all
                // projects are closed first so none is open while the install runs.
                if (GUI_2.IsAltDown(ae)) {
                    if (LMessage.Confirm(null, "Do not do this UPDATE unless you have been<br>asked to do it by a representative<br>from Acme")) {
                        Estimator.CloseAllProjects();
                        VJ.InstallPreReleaseVJUpdate();
                    }
                } else {
                    // The normal update check runs on its own thread so the event thread and the
                    // UI stay responsive while it works.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            Estimator.CheckForUpdates(false, true);
                        };
                    }.start();
                }
            }
        });
        dt = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "MakeProjectTemplate.gif", "\\Templates", "Choose from a List of Project Templates provided by Acme or Your Company", 84, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // The popup lists two sources: a fixed vendor folder and a folder named after the
                // upper-cased account; each action passes the same name on to the chooser.
                String[] dataEntryList = new String[]
                {
                    "Acme", Global.accountName.toUpperCase()
                };
                ActionListener dataEntryActions[] = new ActionListener[]
                {
                    new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent ae)
                        {
                            String template = ChooseDownloadTemplate("Acme");
                            // ChooseDownloadTemplate returns null on every path and does the
                            // download itself when a row is chosen, so this branch is never taken
                            // and the template is fetched only once.
                            if (template != null) {
                                DownloadTemplate("Acme", template);
                            }
                        }
                    }, new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent ae)
                        {
                            String template = ChooseDownloadTemplate(Global.accountName.toUpperCase());
                            if (template != null) {
                                DownloadTemplate(Global.accountName.toUpperCase(), template);
                            }
                        }
                    }
                };
                PopupMenu menu = new PopupMenu(dataEntryList, dataEntryActions);
                menu.show(dt.button, 0, 0);
            }
        });
        dp = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "DownloadProject.png", "T/Pro\\jects", "Choose from a List of Tutorial Projects provided by Acme", 74, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                String projectName = ChooseDownloadTutorialProject();
                if (projectName != null) {
                    // A tutorial whose name matches an existing project is refused instead of
                    // being downloaded.
                    if (Estimator.ProjectExists(projectName)) {
                        LMessage.Inform(dataPanel, "This Tutorial Project Already Exists");
                    } else {
                        DownloadTutorialProject(projectName);
                    }
                }
            }
        });
        TitledButton tb;
        tb = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "XLS.png", "\\XLS Ref", "Generate and populate a reference column in an existing Excel spreadsheet", 88, Global.buttonDeselectedColour, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                LMessage.Inform(dataPanel, "This option has been temporarily de-activated");
            }
        });
        // The XLS button is always created but shown only to accounts that may create or copy
        // projects.
        tb.setVisible(Global.CanCreateCopyProjects());
        // The test tools are added only when the upper-cased account name matches this exact
        // value.
        if (Global.accountName.toUpperCase().equals("ACME")) {
            TitledButton tt = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "BackupPreferences.gif", "Test Inter\\face", "Testing Interface with server", 70, Global.buttonDeselectedColour, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    String query = "";
                    do {
                        query = LMessage.Request(dataPanel, "Enter DB Query", query);
                    } while (query.length() > 0);
                }
            });
            tt = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "BackupPreferences.gif", "Edit Worksheet", "Edit any VJ created worksheet", 0, Global.buttonDeselectedColour, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    // The main window's panel has no project of its own: the current one, or else
                    // an open one, is used.
                    Project_2 p = proj != null ? proj : Global.currentProject;
                    // The loop stops at the first open project, so with no panel project and no
                    // current project the earliest entry in the project list is used.
                    for (int ct = 0; p == null && ct < Estimator.projectList.count; ct++) p = Estimator.projectList.project[ct];
                    if (p == null) {
                        LMessage.Inform(dataPanel, "Open a Project first");
                        return;
                    }
                    String wsname = FileUtilities_2.ChooseFile(p.frame, p.JOBDR, null);
                    // An empty file name from the chooser leaves the worksheet unopened.
                    if (!wsname.isEmpty()) {
                        Estimator.EditWorksheet(p, wsname);
                    }
                }
            });

        }
        dataPanel.setVisible(true);
    }

    /**
     * Compares the modification time of the local LastUpdate file with the date of LastUpdate in
     * the update folder: if the local file is missing the answer is true, and any exception gives
     * false.
     */
    public boolean AreUpdatesAvailable()
    {
        try {
            if (FileUtilities_2.FileExists("LastUpdate") == false) {
                return true;
            }
            long c = new File("LastUpdate").lastModified();
            long w = FileUtilities_2.GetDate(Constants.updateFolder + "/LastUpdate");
            // Equal or older remote dates mean nothing new: e.g. local 1000 and remote 1000 give
            // false, while remote 2000 falls through to true.
            if (w <= c) {
                return false;
            }
        } catch (Exception ee) {
            return false;
        }
        return true;
    }


    /**
     * The list is fetched from the folder for luName, with spaces in the name encoded as %20, into
     * ./Updates, which is created first so the download has a target.
     */
    public String ChooseDownloadTemplate(String luName)
    {

        FileUtilities_2.CreateFolder("./Updates");
        if (FileUtilities_2.Download("http://downloads.vendor.example/EstimatorVJ/Templates/" + luName.replace(" ", "%20") + "/TemplateList",
                "./Updates/TemplateList", null)) {
            Vector data = new Vector();
            Vector heading = new Vector();
            ioFile iof = new ioFile("./Updates/TemplateList");
            iof.OpenReadOnly();
            // Each record yields two fields, name then description, which become the two table
            // columns; the name in column 0 is what identifies the archive.
            while (!iof.eof()) {
                Vector line = new Vector();
                line.add(iof.get_field());
                line.add(iof.get_field());
                data.add(line);
            }
            iof.close();
            heading.add("Template Name");
            heading.add("Description of Template");
            SelectionTable st = new SelectionTable(data, heading, true, true, null);
            // Widths match the two columns in order: 150 for the name and 650 for the description.
            st.SetColumnWidths(Utilities.VectorList("150,650"));
            st.dlg.setLocationRelativeTo(dataPanel);
            st.Show();
            if (st.result) {
                // selectedRow indexes the same data Vector the table was built from, so column 0
                // of that row is the chosen template name.
                DownloadTemplate(luName, (String) ((Vector) data.get(st.selectedRow)).get(0));
            }
        } else {
            LMessage.Inform(dataPanel, "Appears no Templates Exist");
        }
        return null;
    }

    public void DownloadTemplate(String luName, String templateName)
    {
        // The remote archive and the local copy share the name plus .estzip, with spaces encoded
        // only in the URL, e.g. "My Job" becomes My%20Job.estzip remotely and My Job.estzip
        // locally.
        String fname = templateName + ".estzip";
        // The shared status window is reset before use and hidden on both the success and failure
        // paths.
        Constants.status.Reset();
        Constants.status.Show("Downloading Template");
        boolean result = FileUtilities_2.Download("http://downloads.vendor.example/EstimatorVJ/Templates/" + luName.replace(" ", "%20") + "/" + fname.replace(" ", "%20"),
                "./Updates/" + fname,
                null);
        if (result) {
            Constants.status.Show("Restoring Template");
            // Templates are unpacked into the Templates subfolder of the projects folder, not next
            // to the projects.
            new UnzipFile("./Updates/" + fname, Global.projectsFolder + "/Templates/", Constants.status);
            // fname is reused to hold the outcome word, so the final message reads either
            // "Downloading Template Successful" or "Downloading Template FAILED".
            fname = "Successful";
        } else {
            fname = "FAILED";
        }
        Constants.status.Hide();
        LMessage.Inform("Downloading Template " + fname);
    }

    public String ChooseDownloadTutorialProject()
    {
        // Unlike the template chooser, this returns the chosen name to the caller and downloads
        // nothing itself; it returns null if the list cannot be fetched or the dialog is not
        // confirmed.
        if (FileUtilities_2.Download("http://downloads.vendor.example/Tutorials/Projects/ProjectList",
                "./Updates/ProjectList", null)) {
            Vector data = new Vector();
            Vector heading = new Vector();
            ioFile iof = new ioFile("./Updates/ProjectList");
            iof.OpenReadOnly();
            while (!iof.eof()) {
                Vector line = new Vector();
                line.add(iof.get_field());
                line.add(iof.get_field());
                data.add(line);
            }
            iof.close();
            heading.add("Project Name");
            heading.add("Description of Project");
            SelectionTable st = new SelectionTable(data, heading, true, true, null);
            // The name column is wider here than in the template table: 300 against 150.
            st.SetColumnWidths(Utilities.VectorList("300,650"));
            st.dlg.setLocationRelativeTo(dataPanel);
            st.Show();
            if (st.result) {
                return (String) ((Vector) data.get(st.selectedRow)).get(0);
            }
        } else {
            LMessage.Inform(dataPanel, "Cannot Access Projects List");
        }
        return null;
    }

    public void DownloadTutorialProject(String projectName)
    {
        String fname = projectName + ".estzip";
        Constants.status.Reset();
        Constants.status.Show("Downloading Project");
        boolean result = FileUtilities_2.Download("http://downloads.vendor.example/Tutorials/Projects/" + fname.replace(" ", "%20"),
                "./Updates/" + fname,
                null);
        if (result) {
            Constants.status.Show("Restoring Project");
            // Tutorial archives unpack straight into the projects folder, so they appear as
            // ordinary projects; a failed download shows no message and only hides the status
            // window.
            new UnzipFile("./Updates/" + fname, Global.projectsFolder + "/", Constants.status);
        }
        Constants.status.Hide();
    }

    public void Reset()
    {
        // The log-in button needs all three: a contract type other than 'q' or 'Q', a connectable
        // database and permission to work offline.
        li.setVisible(Global.contractType != 'q' && Global.contractType != 'Q' && DBaseAccess.connectable && Global.CanWorkOffline());
        // Updates can be fetched only when the database is connectable, so the button is hidden
        // otherwise.
        ub.setVisible(DBaseAccess.connectable);
    }

    /**
     * Returns true while the process is still alive, using the exception that exitValue() raises
     * as the signal, and false once it has ended.
     */
    public boolean StillRunning(Process p)
    {
        try {
            // exitValue() throws while the process has not yet terminated
            p.exitValue();
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
