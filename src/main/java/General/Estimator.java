package General;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.Utilities;
import Common.ioFile;

import Dialogs.UpdateAvailableNotification;

import FileUtilities.FileChooser;
import FileUtilities.FileUtilities_2;
import FileUtilities.UnzipFile;

import GUI.BoxPanel;
import GUI.GUI_2;
import GUI.LButton;
import GUI.LDialog;
import GUI.LLabelledButton;
import GUI.LTextField;

import Menus.PopupMenu;
import Menus.TutorialsMenu;

import Panels.RCListPanel;
import Panels.TemplatesPanel;
import Panels.WSBottomPanel;
import Panels.WSTopPanel;

import Project.Project_2;

import Tables.EWSTable;
import Tables.TableHeaderMouseListener;
import Tables.WUSTable;
import Tables.WUSWindow;

import Worksheets.Resources;

import cryptic.Cryptic;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lwst.ImportWizard;
import lwst.LTable;
import lwst.LWindow;
import lwst.SelectionTable;
import lwst.TableColumnParameters;
import lwst.TableData;

import myftp.CCSiFTPClient;

import mysqlresult.mysqlResult;

/**
 * Estimator is a Static class which contains the static functions that allow EstimatorVJ to run
 */
public class Estimator {

	public static ProjectList projectList;							// List of opened projects
	public static FilenameFilter wsTemplateFilter;
	public static FilenameFilter backupFilter;
	public static UserDefaults userDefaults;
	public static String newjobcode;								// Selected Project code
	public static String templatecode;								// Selected Template code
	public static String selectedProject="Nothing";					// Name of current Project
	public static String projectCode;								// Current Project Code
	public static int zipFileStatus;
	
	public static int numberOfElements = 1000;

	public static JButton createButton;
	public static boolean result;
	public static boolean checkingForUpdates=false;
	public static boolean downloadFailed;		// the last DownloadUpdate failed
	public static LDialog ldlg;			//DIALOG:Create New Project

	public static SelectionTable st;
	public static TimerTask updateTask;
	/**
	 * Initialises the Estimator class
	 */
	public static void Init() {
		try {
			userDefaults = new UserDefaults();
			
			// Make sure the 'LookUp' folder always exists.
			File f = new File(Global.projectsFolder + "/LookUp");
			f.mkdirs();
			
			projectList = new ProjectList();
			backupFilter = new FilenameFilter() {
				@Override
				public boolean accept(File f, String name) {
					if (new File(f, name).isDirectory())
						return true;
					if(name.endsWith(".estzip") || name.endsWith(".backup"))
						return true;
					else
						return false;
				}
				public String getDescription(){return "";}
			};
	
			// Filter to make sure only templates are selected
			wsTemplateFilter = new FilenameFilter() {
				public boolean accept(File f, String name) {
					File test = new File(f.getName() + "/" + name);
					if (test.isDirectory())
						return true;
					else if (name.endsWith(Global.wsTemplatesSuffix))
						return true;
					else
						return false;
				}
			};
	
			if (Global.doUpdateFlag == false) {
				ioFile jobfile = new ioFile("OpenJobList");
				// If the file exists, reopen the listed projects
				if(jobfile.OpenReadOnly())
				{
					// Open previously open projects
					while (true) {
						String jobcode = jobfile.get_line();
						if (jobcode == null || jobcode.length() < 1)
							break;
						OpenProject(jobcode);
					}
					jobfile.close();
				}
			}
		} catch (Exception e) {
			LMessage.Inform(null, e.toString());
		}
	}
	
	/**
	 * Intialises the Timer Tasks for checking backup and credit
	 */
	public static void InitTimerTasks(final LWindow lw, final LTable lt, final JLabel creditPanel) {
		int interval = Global.preferences.timedBackUpInterval;
		if(interval == 0)
			interval = Global.defaultBackUpInterval;
		if(lt.td.masterWS == null || lt.td.btd.moduleType == Constants.schedule_fl || lt.td.btd.moduleType == Constants.vet_fl) {
			// Only master worksheets, schedules and vetting sheets are backed up automatically
			lw.timer = new Timer();
			lw.backupTask = new TimerTask() {
				public void run() {
					lt.Backup(Global.preferences.timedBackUpNumber);
				}
			};
			lw.timer.schedule(lw.backupTask, interval * 60000, interval * 60000);
		}
		lw.creditTimer = new Timer();
		lw.creditTask = new TimerTask() {
			public void run() {
				if(DBaseAccess.IsPeriodContract() && Global.loginFlag == true)
					creditPanel.setText("Contract expires " + Global.expiryDate);
				else if(DBaseAccess.IsQuotaContract()){
					creditPanel.setText("Credit Left=" + DBaseAccess.GetCompanyQuota() + " mins");
				}
				else
					creditPanel.setText("Credit Left=" + Global.localQuota + " mins");
			}
		};
		lw.creditTimer.schedule(lw.creditTask, 60000L, 300000L);
	}
	
	/**
	 * Creates/Saves a new Project
	 * <p>
	 * @return boolean if Project was created succesfully
	 */
	public static boolean CreateProject(LWindow parent) {
		SelectNewProjectDetails(parent);
		if (newjobcode != null && newjobcode.isEmpty() == false) 
		{ // Does the project exits already ?
			if (ProjectExists(newjobcode)) {
				LMessage.Inform(Global.mainWindow, "Project already exists");
				return false;
			}
			if (CreateProject(newjobcode, templatecode)==false) {
				LMessage.Inform(Global.mainWindow,"Create Project Failed<br>Possibly Project Folder is READ ONLY<br>OR the Template selected does not exist");
				return false;
			}
			Global.currentProject = new Project_2(newjobcode);
			Global.currentProject.Open(true);
			Global.currentProject.frame.setLocationRelativeTo(parent);
		}
		return true;
	}
	/**
	 * Creates a new Project, from a template
	 * <p>
	 * @param newjobcode code to be assigned to the new project
	 * @param templatecode code of the template to base the project from
	 * @return boolean if project was created succesfully
	 */
	public static boolean CreateProject(String newjobcode, String templatecode) {
		// Check that this template is NOT secured to another company
		if(IsProjectSecurityOK(templatecode) == false) 
			return false;
		
		if (FileUtilities_2.CopyFolder(Global.projectsFolder+"/Templates/"+templatecode+".Dir",Global.projectsFolder, templatecode, newjobcode, "")) {
			try {
				String datafile=  Global.projectsFolder+"/"+newjobcode+".Dir/"+newjobcode+".Codelist";            
				TableData td=new TableData(null,datafile,"");
				if (td.btd.secureJobCode != null) {
					//Secure the jobcode
					td.btd.secureJobCode = Cryptic.Encrypt(newjobcode);
					td.SetAsAltered();
					td.Save(datafile);
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
	}
	
	/*
	 * Checks if a project is currently in access mode
	 */
	public static boolean IsProjectInUse(String projectCode)
	{
		String projectAccessFolder = Global.projectsFolder + "/" + projectCode + ".Dir/_access/";
		if (FileUtilities_2.FileExists(projectAccessFolder + "0") || FileUtilities_2.FileExists(projectAccessFolder + "1"))
			return true;
		else
			return false;
	}
	
	/**
	 * This checks to see if Project is already open and returns if it is.
	 * <p>
	 * @return Project current open or closed
	 */
	static public boolean IsProjectOpen(String code) {
		return projectList.Exists(code);
	}
	
	/**
	 * This checks to see if Project is secured to another company
	 * <p>
	 * @return Project secured or not
	 */
	static public boolean IsProjectSecure(String jobCode) {
		TableData fmt=null;
		String formatFilename = String.format("%s/%s.Dir/%s.Codelist",  Global.projectsFolder, jobCode, jobCode); 
		
		try {
			fmt = new TableData(formatFilename, true);
			return fmt.btd.secureJobCode != null && !fmt.btd.secureJobCode.isEmpty();
		} finally {
			fmt.dispose(); 
			TableData fmt1=null;
		}
	}
	
	/**
	 * This checks to see if the Template you are trying to open is secured to you company
	 * <p>
	 * @return Project secured or not
	 */
	static public boolean IsProjectSecurityOK(String jobCode) {
		String formatFilename = String.format("%s/Templates/%s.Dir/%s.Codelist",  Global.projectsFolder, jobCode, jobCode); 
		TableData fmt = new TableData(formatFilename, true);
		
		if (fmt.btd.secureJobCode != null && Global.accountName.equalsIgnoreCase("CCSi")==false) {
			// Decrypt the secured job code and account name
			String sjname = Cryptic.Decrypt(fmt.btd.secureJobCode);
			String saname = Cryptic.Decrypt(fmt.btd.secureAccountName);
				// Check that this template is NOT secured to another company
			if(sjname.equalsIgnoreCase(jobCode)==false || saname.equalsIgnoreCase(Global.accountName)==false) {
				LMessage.Inform(Global.mainWindow,"The TEMPLATE you have chosen is SECURED to another Company");
				return false;
			}			
		}
		fmt=null;
		return true;
	}

	/**
	 * This checks to see if the project is an active handle
	 * <p>
	 * @return <code>true</code> A valid EstimatorVJ project
	 * <p> <code>false</code> An invalid EstimatorVJ project
	 */
	static public boolean IsValidProject(String jobcode) {
		ioFile controlFile=new ioFile(Global.projectsFolder+"/"+jobcode+".Dir/"+jobcode+".Control");
		if (controlFile.Exists()==false || controlFile.OpenReadOnly()==false) return false;
		String ver=controlFile.get_field();
		controlFile.close();
		int pos;
		if ((pos=ver.indexOf("Release "))>=0) {
			ver=ver.substring(pos + 8);
			if (Double.parseDouble(ver)>=3.0) return true;
		}
		return false;
	}

	/**
	 * Checks to see if we need to remain logged in and then logs off if not
	 * <p>
	 * @param timeOut the amount of time to wait
	 */
	public static void LogOff(int timeOut) {
		Thread t = LogOff();
		// wait up to timeOut seconds for the log off to complete
		long expiry = Calendar.getInstance().getTimeInMillis()+timeOut*1000;
		while ((expiry > Calendar.getInstance().getTimeInMillis()) && t.isAlive()) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
		}
	}

	/**
	 * Checks to see if we need to remain logged in and then logsoff if not
	 * <p>
	 * @param wait if we need to wait for the logoff to occur
	 */
	public static void LogOff(boolean wait) {
		Thread t = LogOff();
		if (wait) {
			while (t.isAlive()) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {}
			}
		}
	}

	/*
	 * Thread LogOff 
	 * <p>Code to remove ourselves from the login table on the server
	 */
	public static Thread LogOff() {
		Thread t = new Thread() {
			public void run() {
				DoLogOff();
			}
		};
		t.start();
		return t;
	}

	/**
	 * Logs off the current user
	 */
	public static void DoLogOff() {
		long tle = Global.timeLoginExpires;
		long t1 = new Date().getTime();
		Date date = new Date();
		boolean wfli = Global.waitForLogin;

		if (DBaseAccess.IsQuotaContract())
			return;                                              // Quota contracts are not logged off from the server

		Constants.status.Exit();
		if (!(RemainLoggedIn()) && !Global.userName.equalsIgnoreCase("TRIAL") && !Global.waitForLogin && DBaseAccess.IsUserLoggedIn(Global.userName,Global.companyID,String.valueOf(Global.contractType))){
			String as = String.format("Update %s SET assigned='NULL',lockedenddate='Off Line',progid='NULL', localip='NULL', extip='NULL' WHERE assigned='%s' and compid='%s'",DBaseAccess.PeriodTableName(String.valueOf(Global.contractType)),SqlEscape(Global.userName),SqlEscape(Global.companyID));
			mysqlResult amend = VJClient.Amend(as, "", "");                    // standard log off
			if (amend.result==false)
				LogOffFailed();
			else {
				VJClient.Amend(String.format("INSERT INTO login set date='%s',cname='%s',uname='%s',comment='Log Off' ON DUPLICATE KEY UPDATE date='%s'",Utilities.FormattedDate("yyyy-MM-dd HH:mm"),SqlEscape(Global.accountName),SqlEscape(Global.userName),Utilities.FormattedDate("yyyy-MM-dd HH:mm")),"","");
			}
		}
	}

	/**
	 * Escapes a value for use inside a quoted SQL string literal
	 */
	private static String SqlEscape(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Call this to handle the error if logging off has failed
	 */
	public static void LogOffFailed() {
		LMessage.Inform(Global.mainWindow,"<html>Logging Off was Unsuccessful<br>Log In and then try Logging Off again</html>");
	}

	/**
	 * Opens a Project
	 * <p>
	 * @param selectedProject the name of the project to open
	 * @return if we opened a Project or not
	 */
	public static boolean OpenProject(String selectedProject) {
		boolean result;

		try {
			if (selectedProject.length() > 0 && ProjectExists(selectedProject)) {
				if (projectList.Exists(selectedProject) == false) {
					Project_2 theProject = null;

					try {
						Constants.status.Notify("Opening Project '" + selectedProject + "'");
						theProject = new Project_2(selectedProject );						
						// check if project is locked out
						if (theProject.accessControl.IsProjectLocked()) {
							theProject.accessControl.BusyMessage(1);
							Global.currentProject = null;
						} else {
							Estimator.result = theProject.Open(true);
							
							// Project security
							if(Estimator.result == true && theProject.fmt.btd.secureJobCode != null) {
								Constants.status.Message(2, "Opened - Checking Access");
								if(Cryptic.Decrypt(theProject.fmt.btd.secureJobCode) == null) {
									// No valid secure code yet - encrypt the job code
									theProject.fmt.btd.secureJobCode = Cryptic.Encrypt(theProject.jobCode);
								}
								if (Global.accountName.equalsIgnoreCase("CCSi")==false) {
									if (theProject.fmt.btd.secureJobCode != null) {
										try {
											if((Cryptic.Decrypt(theProject.fmt.btd.secureJobCode).equalsIgnoreCase(theProject.jobCode) == false) || 
													(Cryptic.Decrypt(theProject.fmt.btd.secureAccountName).equalsIgnoreCase(Global.accountName) == false))  {
												try {
													theProject.frame.dispose();
													theProject.resourcesTask.cancel();
													if(theProject.projectBasePanel != null)
														theProject.projectBasePanel.timer.cancel();
													projectList.Remove(theProject.jobCode);
													Global.currentProject = null;
													Utilities.CollectGarbage();
												} catch (Exception e) {
													VJClient.ExceptionError(e);
												}
												Constants.status.Hide();
												Global.currentProject=null;
												theProject = null; 
												Estimator.result=false;
												ProjectSecure();
											}
										} catch (Exception ee) {
											theProject.frame.dispose();
											Constants.status.Hide();
											Global.currentProject=null;
											theProject = null;
											Estimator.result=false;
											ProjectSecure();
										}
									}
								}
							}
							
							Global.currentProject = theProject;
						}

					} catch (Exception e) {
						Global.currentProject = null;
						theProject = null;
						VJClient.ExceptionError("Opening Project Failed", e, true);
						// If there was a problem opening the project, always clear this file
						FileUtilities_2.DeleteFile("OpenJobList");
					    Constants.status.Hide();
					    Global.currentProject = null;
					    theProject = null;
					} finally {
						Constants.status.EndNotify();
					}

					if (theProject != null) {
						// bring project to top
						theProject.frame.setAlwaysOnTop(true);
						theProject.frame.setAlwaysOnTop(false);
						theProject.frame.setEnabled(true);
						theProject.editSectionList.table.requestFocusInWindow();
						if(theProject.variables.GetValue("DJC") != null || theProject.variables.GetValue("IJC") != null)
							LMessage.Inform("WARNING:<br>The PROGRAM Variables DJC or IJC have been<br>Overridden by the PROJECT Variable(s)");
					}
					result = Estimator.result;
				} else {
					// Bring project to top
					projectList.Find(selectedProject).frame.toFront();
					
					result = true;
				}
			} else
				result = false;
		} catch (Exception e) {
			result = false;

		}
		return result;
	}
	/*
	 * Inform that the project Security is set
	 */
	public static void ProjectSecure()
	{
		LMessage.Inform(Global.mainWindow,"This Project is SECURE and can only be opened while logged in<br>under the Company Name that created it");
	}


	/**
	 * Checks if a Project exists.
	 * <p>
	 * @param jobCode job code of the project to check existance for
	 * @return if the project exists or not - false if its doesn't
	 */
	static public boolean ProjectExists(String jobCode) {
		return FileUtilities_2.FileExists(Global.projectsFolder + "/" + jobCode + ".Dir/" + jobCode + ".Control");
	}

	/**
	 * Restores a Project from a backup
	 */
	public static boolean RestoreProject(Component parent) {
		String filePath = FileChooser.SelectProjectBackup(parent,Global.preferences.backupFolder);

		if (filePath != null && filePath.length() > 0) {
			if (filePath.endsWith(".estzip")) {
				UnzipFile  uf = new UnzipFile(filePath);
				String projectName =uf.GetProjectName();
				if (ProjectExists(projectName)) {
					LMessage.Inform(parent,"This Project Already exists<br>You must Delete it first");
					return false;
				}
				uf.Unzip(Global.projectsFolder+System.getProperty("file.separator"), Constants.status);
				// Remove the access file in the unzipped directory
				FileUtilities_2.DeleteFile(Global.projectsFolder + "/" + uf.projectCode + ".Dir/_access");
				LMessage.Inform(parent,"Project Restored");
				return true;
			}
			Constants.status.Notify("Restoring - " + filePath);

			if (filePath.endsWith(".backup")) {
				return RestoreCompressedBackup(filePath);
			} else if (filePath.toUpperCase().endsWith(".DIR")) {
				if (FileUtilities_2.FileExists(Global.projectsFolder + "/" + FileUtilities_2.GetPathFilename(filePath))) {
					LMessage.Inform(parent,"This Project Already exists<br>You must Delete it first");
					return false;
				}
				else if (FileUtilities_2.CopyFolder(filePath, Global.projectsFolder, "", "", "")) {
					LMessage.Inform(parent,"Project Restored");
				} else {
					LMessage.Inform(parent,"Project NOT Restored");
					return false;
				}
				return true;
			} else {
				LMessage.Inform(parent,"Unsupported Backup Type");
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if remaining logged in
	 * <p>
	 * @return if still logged in
	 */
	public static boolean RemainLoggedIn() {
		return Global.timeLoginExpires > 0;
	}

	/**
	 * Updates EstimatorVJ starts a 'RestartVJ' process and then exits
	 */
	public static void RestartVJ() {
		Utilities.ExecuteProgram("./RestartVJ.jar", Utilities.GetOSType());
		Exit(0);
	}

	/**
	 * Restores a compressed Backup in the form of String
	 */
	public static boolean RestoreCompressedBackup(String backupFilePath) {
		boolean v6Project = false;
		boolean open_flag=false;

		ioFile f=new ioFile(backupFilePath);
		if (f.OpenReadOnly()==false) {
			LMessage.Inform(Global.mainWindow,"File is Unavailable");
			return false;
		}
		String projectName = f.get_line();
		if (projectName == null || projectName.indexOf("/") >= 0 || projectName.indexOf("\\") >= 0) {
			f.close();
			LMessage.Inform(Global.mainWindow,"Not a VALID Project Backup");
			return false;
		}
		f.close();
		
		if (ProjectExists(projectName)) {
			String message = "Project '"+projectName+"' exists<br>Do you want to REPLACE it";
			if(LMessage.Confirm(null,message) == false) 
				return false;                                          // Do not overwrite
			Project_2 proj = projectList.Find(projectName);                  // Is it open ?
			if (proj!=null) {
				if(proj.Delete() == false) {
					LMessage.Inform(null,"Unable to Delete Existing Project");
					return false;
				}
			} else
				FileUtilities_2.DeleteFile(Global.projectsFolder+"/"+projectName+".Dir");  // Delete any existing project
		}

		Project_2 project=null;
		ioFile backupFile = new ioFile(backupFilePath);
		// Needs to be a long for progress calculations as for big backup files, it won't work for ints
		long toGet = backupFile.GetFileSize();
		long progress = 0;
		Constants.status.Reset();
		Constants.status.Show(Global.mainWindow, "Restoring Project");
		backupFile.OpenReadOnly();
		// HEADER: project code line
		backupFile.get_line();

		Constants.status.Message(1, "Restoring Project '" + projectName + "'");
		
		String thisProjectPath = Global.projectsFolder + "/" + projectName + ".Dir";
		FileUtilities_2.CreateFolder(thisProjectPath);

		while(true) {
			int recordNumber = 0;   // only for 0x
			TableData ws = null;
			Constants.status.SetProgressValue((int)(100*backupFile.getCount/toGet));

			// read type
			int type=backupFile.get_int();
			if(Constants.status.abortFlag) {
				backupFile.close();
				Constants.status.Hide();
				return false;
			}

			if (backupFile.eof()) {
				backupFile.close();
				project.Close(false);
				// Remove the _access folder restored with the project files
				FileUtilities_2.DeleteFile(Global.projectsFolder + "/" + projectName + ".Dir/_access");
				Constants.status.Hide();
				if (FileUtilities_2.FileExists(project.SetProjectFileName("CodeList")) == false)
					FileUtilities_2.RenameFile(project.SetProjectFileName("CodelistDefaults"), project.SetProjectFileName("CodeList"));
				if (FileUtilities_2.FileExists(project.SetProjectFileName("Resources")) == false)
					FileUtilities_2.RenameFile(project.SetProjectFileName("ResourceDefaults"), project.SetProjectFileName("Resources"));
				if(OpenProject(projectName))
					project = Global.currentProject;
				return true;
			}

			// we are going to process a TableData file - set it up
			if (type != 0 && project == null)
				project = new Project_2(projectName);

			switch(type) {
			case 0:                              // code files or control
				recordNumber=backupFile.get_int();
				String fileName=backupFile.get_line();
				if (fileName.indexOf("/") >= 0)	// Prevent writing outside the project folder
					fileName = "UnKnown";
				if (fileName.indexOf("\\") >= 0)	// Prevent writing outside the project folder
					fileName = "UnKnown";
				
				
				Constants.status.Message(1, fileName);
				boolean controlFile = false;
				
				// Check to see if this it the Control file so we can deal with V6 issues.
				if(fileName.toUpperCase().endsWith("CONTROL"))
					controlFile = true;
				
				String filePath = thisProjectPath + "/" + fileName;
				ioFile dataFile = new ioFile(filePath);
				if (dataFile.OpenReadWrite()){
					for (int ct=0;ct<recordNumber;ct++) {
						String line;
						
						if(controlFile == true) {
							line = backupFile.get_line();
							// First line of Control File - check to see if we have a V6 restore
							if(ct == 0 && line.toUpperCase().indexOf("VERSION 6") > -1)
								v6Project = true;
							dataFile.put_line(line);
						}
						else {
							char c;
							do {
								c=backupFile.get_char();
								dataFile.put_char(c);
							} while (c!='\n');
							Constants.status.Message(2, Integer.toString(ct));
						}
					}
					dataFile.close();
				}
				continue;

			case 2:
				int element = Convert.StringToInt(backupFile.get_line());
			    EWSTable ews = new EWSTable(project, element, "" + element);              // include the main sheet
			    Constants.status.Message(1, "Estimate Section " + element);
			    ImportWizard importWizard=new ImportWizard("","",ews.td,false);
			    importWizard.recalcFlag = false;
			    importWizard.LoadClipfile(backupFile);
			    ews.td.ImportWSFromClipFile(1, ews.td.btd.colnum, 1, 0, importWizard,importWizard, false, null);
			    Constants.status.Message(2, "Concatenating Descriptions");
			    ews.td.ConcatenateDescriptions();
			    ews.td.Save();
			    Constants.windowList.remove(ews.id);
			    continue;
				
			case 5:
				project.localResources = new Resources(project, project.SetProjectFileName("Resources"));
				project.localResources.td = new TableData(null, project.SetProjectFileName("Resources"),project.SetProjectFileName("ResourceParms"));
				project.localResources.td.dataFilename = project.SetProjectFileName("Resources");
				Convert.StringToInt(backupFile.get_line());
				ws = project.localResources.td;
				break;
				
			case 15:
			case 6:
				ws = project.fmt = new TableData(null, project.CodeListFileName(),project.CodeListParmFileName());
				// Version 6 renamed the DJC column to COST
				if(ws.cp.FindColumn("COST") == -1) {
					int col = ws.FindColumn("DJC");
					if(col > -1) {
						TableColumnParameters cp = ws.cp;
						ws.cp.lcolumn[col].heading = "COST";
						cp.valueColumnName = "COST";
					}
				}
				ws.cp.lcolumn[ws.cp.CostColumn].coltotal=0;              // Clear the cost column total
				Convert.StringToInt(backupFile.get_line());
				break;
			case 16:
				ws=null;
				Convert.StringToInt(backupFile.get_line());
				break;
			}
			if (ws != null)
				 Constants.status.Message(1, ws.dataFilename);
			
			ImportWizard importWizard=new ImportWizard("","",ws,false);
			importWizard.recalcFlag = false;
			importWizard.LoadClipfile(backupFile);
			if (ws != null) {
				ws.ImportWSFromClipFile(1, ws.btd.colnum, 1, 0, importWizard, importWizard, false, null);
				ws.Save();
			}
		}
	}

	/**
	 * Create a WUSTable for editing a worksheet
	 *	<p>
	 *	@param thisProject the current opened project
	 *	@param templateName the name of the template to open
	 *	@return the WUSTable to be opened
	 */
	public static WUSTable EditWorksheet(Project_2 thisProject, String templateName) {
		return EditWorksheet(thisProject, templateName, null);
	}

	/**
	 * Create a WUSTable for editing a worksheet
	 *	<p>
	 *	@param thisProject the current opened project
	 *	@param templateName the name of the template to open
	 *	@param dlg the dialog launching the EWS editor
	 *	@return the WUSTable to be opened
	 */
	public static WUSTable EditWorksheet(Project_2 thisProject, String templateName, final JDialog dlg) {
		String title;
		// file open, already
		LTable et;
		if ((et = Global.tableList.Find(templateName)) != null) {
			et.lwindow.toFront();
			return (WUSTable)et;
		}
		title = FileUtilities_2.GetFilename(templateName);

		TableData td = new TableData(null, templateName);

		final WUSTable wt = new WUSTable(thisProject, td, true, true);
		WSTopPanel tp = new WSTopPanel(thisProject, 90, wt);
		WSBottomPanel bp = new WSBottomPanel(wt, 25);

		wt.parentTable = null;
		wt.fileName = templateName;
		wt.table.getTableHeader().addMouseListener(new TableHeaderMouseListener(thisProject, wt));
		LWindow lw = new WUSWindow(null, title, tp, wt, bp) {
			public void Close() {
				super.Close();
				Global.tableList.Remove(wt);
				if (dlg != null) {
					dlg.setVisible(true);
				}
			}
		};

		wt.id = templateName;
		Global.tableList.Add(wt);                   // Added to list of ltables
		InitTimerTasks(lw, wt, bp.creditPanel);
		wt.rcListPanel = new RCListPanel(thisProject, lw.splitPane, wt);
		((JTabbedPane) lw.splitPane.getLeftComponent()).addTab("RCList", wt.rcListPanel);
		wt.templatesPanel = new TemplatesPanel(thisProject, lw.splitPane, wt);
		((JTabbedPane) lw.splitPane.getLeftComponent()).addTab("Templates", wt.templatesPanel);
		((JTabbedPane) lw.splitPane.getLeftComponent()).addTab("LookUp",lw.ltable.luListPanel);
		if (wt.td.lus != null)
			lw.splitPane.setDividerLocation(wt.td.lus.sliderPosition);
		else if (td.ds.dividerLocation != 0)
			lw.splitPane.setDividerLocation(td.ds.dividerLocation);
		lw.setVisible(true);
		// Allow the editing of the worksheet
		wt.editable = true;
		wt.table.requestFocusInWindow();
		return wt;
	}

	/**
	 * Creates a Window to view a composite (EditInView)
	 *
	 *	@param thisProject the current opened project
	 *	@param td the TableData to be viewed
	 *	@param rcode the code of the resource to be edited
	 *	@param listPanel the RCList panel to add the editor to
	 */
	public static WUSTable ViewComposite(final Project_2 thisProject, TableData td, final String rcode, RCListPanel listPanel) {
		return EditComposite(thisProject, td, rcode, listPanel, false, true);
	}

	/**
	 * Creates a Window to view a composite (EditInView)
	 *
	 *	@param thisProject the current opened project
	 *	@param td the TableData to be edited
	 *	@param rcode the code of the resource to be edited
	 *	@param listPanel the RCList panel to add the editor to
	 */
	public static WUSTable EditComposite(final Project_2 thisProject, TableData td, final String rcode, RCListPanel listPanel) {
		return EditComposite(thisProject, td, rcode, listPanel, true, true);
	}
	
	/**
	 * Creates a Window to edit/view a composite (EditInView)
	 *
	 *  @param thisProject the current opened project
	 *	@param td the TableData to be edited
	 *	@param rcode the code of the resource to be edited
	 *	@param listPanel the RCList panel to add the editor to
	 *  @param edit if this table is editable
	 *	@param showeditor if we show the editor
	 */
	public static WUSTable EditComposite(final Project_2 thisProject, TableData td, final String rcode, RCListPanel listPanel, boolean edit, boolean showeditor) {
		final WUSTable wt = new WUSTable(thisProject, td, edit, showeditor) {
			/** A composite has no file of its own: the change is kept in the library. */
			public void Save() {
				SaveTableSettings();
				try {
					thisProject.localResources.Find(rcode, Constants.matchExactly);
					while (thisProject.localResources.Lock() == false)
						Thread.yield();
					thisProject.localResources.currentResource.setElementAt(td, thisProject.localResources.td.cp.RateColumn);
					thisProject.localResources.td.Save();
					if (listPanel != null)
						((DefaultTableModel) listPanel.rcListTable.table.getModel()).fireTableDataChanged();
					thisProject.alteredFlag = true;
					thisProject.collectRCUsage = true;
					thisProject.doRerate = true;
					thisProject.accessControl.SetRCCollectMode(true);
					thisProject.SetCollectionMode(true);
					thisProject.vetting.SetSubcontractStatus(Constants.falseBoolean, null, Constants.falseBoolean);
					thisProject.recalcMonitor.TagRCF(false);
				} catch (Exception e) {
					VJClient.ExceptionError("RC=" + rcode, e);
				} finally {
					thisProject.localResources.UnLock();
				}
			}
		};
		WSTopPanel tp = new WSTopPanel(thisProject, 90, wt);
		WSBottomPanel bp = new WSBottomPanel(wt, 25);

		td.btd.moduleType = Constants.schedule_fl;

		wt.parentTable = null;

		wt.table.getTableHeader().addMouseListener(new TableHeaderMouseListener(thisProject, wt));
		wt.editable = false;
		LWindow lw = new LWindow(null, rcode, tp, wt, bp) {
			public void Close() {
				if (wt.td.btd.dataAlteredFlag) {
					wt.CloseAllWSTables();
					wt.Save();
				}
				// remove the window ID
				Constants.windowList.remove(wt.lwindow.id);
				thisProject.tableList.Remove(wt);
			}
		};
		wt.id = rcode;
		thisProject.tableList.Add(wt);       // Added to list of ltables
		InitTimerTasks(lw, wt, bp.creditPanel);

		((JTabbedPane) lw.splitPane.getLeftComponent()).addTab("RCList", new RCListPanel(thisProject, lw.splitPane, wt));
		wt.templatesPanel = new TemplatesPanel(thisProject, lw.splitPane, wt);
		((JTabbedPane) lw.splitPane.getLeftComponent()).addTab("Templates", wt.templatesPanel);
		((JTabbedPane) lw.splitPane.getLeftComponent()).addTab("LookUp",lw.ltable.luListPanel);
		if (wt.td.lus != null)
			lw.splitPane.setDividerLocation(wt.td.lus.sliderPosition);
		lw.setAlwaysOnTop(true);
		lw.setVisible(true);
		// Allow the editing of the worksheet
		wt.editable = true;
		wt.table.requestFocusInWindow();
		return wt;
	}

	/**
	 * Executes extra Help related options
	 */
	public static void ExecuteHelp(AWTEvent evt, final Project_2 proj) {
		Object[] mList;
		ActionListener[] aList;

		mList = new Object[]{"Show Help File", "Show Release Notes", "Edit Query Sheet", "How Do I", new TutorialsMenu().MakeMenu(),"Show Latest Release"};
		aList = new ActionListener[]{
				new ActionListener(){public void actionPerformed(ActionEvent ae) {ShowHelp();}},
				new ActionListener(){public void actionPerformed(ActionEvent ae) {ShowReleaseNotes();}},
				new ActionListener() { public void actionPerformed(ActionEvent ae) {if(proj != null) proj.EditQuerySheet();}},
				new ActionListener(){public void actionPerformed(ActionEvent ae) {HowDoI();}},
				new ActionListener(){public void actionPerformed(ActionEvent ae) {ShowTutorial();}},
				new ActionListener(){public void actionPerformed(ActionEvent ae) {ShowLatestRelease();}}
		};
		PopupMenu pum = new PopupMenu(mList, aList);
		Component c = (Component) evt.getSource();
		Rectangle r = c.getBounds();
		pum.show(c, r.x + r.width / 2, r.y + r.height / 2);
	}

	/**
	 * Does the required calls to anything that needs to complete, before Closing EstimatorVJ
	 * <p>
	 * @return <code>true</code> we have exited OK
	 * <p> <code>false</code> an exception occurred
	 */
	public static boolean PrepareToExit() {
		try {
			// Shut down measuring before exiting
			if(Constants.measureFromFile != null)
				Constants.measureFromFile.Exit();
			
			Constants.isShuttingDown = true;
			if (projectList != null)
				CloseAllProjects();
			while (Constants.windowList.size()>0) {
				Collection c = Constants.windowList.values();
				Object[] windows = c.toArray();
				try {
					Enumeration e = Constants.windowList.keys();
					Constants.windowList.remove(e.nextElement());
				} catch (Exception e) {
					Constants.windowList.remove(windows[0]);
				}
			}
			if (Global.estimatorDefaults != null)
				Global.estimatorDefaults.SaveDefaults();
			Global.done = true;
			if (RemainLoggedIn()==false && VJClient.ServerIsAvailable())
				LogOff(true);
			Constants.status.Close();
			FileUtilities_2.DeleteFile("VJInstance");
			return true;
		} catch (Exception e) {
			VJClient.ExceptionError(e);
			return false;
		}
	}
	
	/*
	 * Return the PID of any running Jar files
	 */
	public static int  GetJarProcessID(String processName)
	{
		int pid=-1;
		int namePos = 4;
		int pidPos = 1;
		
		try {
			Process processList = null;
			// Check Mac as well as Windows
			if(Utilities.GetOSType() == Utilities.macOS) {
				processList = Runtime.getRuntime().exec("jps -l");
				BufferedReader input = new BufferedReader(new InputStreamReader(processList.getInputStream()));
				String line;
				while ((line = input.readLine()) != null) {
					if (new File(line.split(" ")[1]).getName().equals(processName)) {
						pid = Convert.StringToInt(line);
						break;
					}
				}	
				input.close();
			}
			
			if(Utilities.GetOSType() == Utilities.windowsOS){
				StringBuffer sb = new StringBuffer();
			 	namePos = 0;
				if(processName.endsWith(".jar")) {
					processList = Runtime.getRuntime().exec("jps -l");
					namePos = 1;
					pidPos = 0;
				}
				else
					processList = Runtime.getRuntime().exec("tasklist");
				
				BufferedReader input = new BufferedReader(new InputStreamReader(processList.getInputStream()));
				String line;
				while ((line = input.readLine()) != null) {
					// collapse runs of spaces into a single space
					sb.setLength(0);
					boolean first = true;
					for (int ct = 0; ct < line.length(); ct++) {
						if (line.charAt(ct) == ' ') {
							if (first != true)
								continue;
							first = false;
						} else
							first = true;
						sb.append(line.charAt(ct));
					}
					String[] parms = sb.toString().split(" "); 
					if (parms.length >= 2) {
						if (new File(parms[namePos]).getName().startsWith(processName)) {
							pid = Convert.StringToInt(parms[pidPos]);
							break;
						}
					}
				}
				input.close();
				return pid;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pid;
	}
	
	public static boolean KillProcess(int pid)
	{
		try {   
			if(pid <= -1)
				return false;
			Runtime.getRuntime().exec(String.format("kill -15 %d", pid));
			return true;
		} catch (Exception e){
			System.err.println(e);
		}
		return false;
	}
	
	/**
	 * Does the required calls to anything that needs to complete, before Closing EstimatorVJ and then closes EstimatorVJ
	 * <p>
	 * @param exitcode the code returned to the OS when exiting
	 */
	public static void Exit(int exitcode) {
		try {
			PrepareToExit();
		} finally {
			Runtime.getRuntime().halt(exitcode);
		}
	}

	/**
	 * Lets the user choose a new Projects Folder and stores it
	 */
	public static void ChangeProjectsLocation() {
		String newProjectsLocation = "";
		File f = new File(Global.projectsFolder);
		try {
			if (f.exists())
				newProjectsLocation = f.getCanonicalPath();
			else
				newProjectsLocation = System.getProperty("user.dir");
		} catch (Exception e) {
			newProjectsLocation = "";
		}
		newProjectsLocation = (String) FileChooser.Select(Global.mainWindow, newProjectsLocation, 9, false);
		if (newProjectsLocation != null && newProjectsLocation.length() > 0) {
			if (FileUtilities_2.FileExists(newProjectsLocation + "/Templates") == false)
				LMessage.Inform(Global.mainWindow, "Not a VALID Projects Folder");
			else {
				try {
					String currentProjectsFolder = Global.projectsFolder;
					String absolutePath = System.getProperty("user.dir");
					Constants.status.Notify("Changing Project's Location");
					// store the location relative to the program folder when inside it
					if (newProjectsLocation.startsWith(absolutePath + File.separator))
						newProjectsLocation = newProjectsLocation.substring(absolutePath.length() + 1);
					Global.projectsFolder = newProjectsLocation;
					Global.estimatorDefaults.SaveDefaults();
					VJPreferences.Put("pfolder", Global.projectsFolder);
					LMessage.Inform(Global.mainWindow, "Projects Folder changed");
				} finally {
					Constants.status.EndNotify();
				}
			}
		}
		Global.mainWindow.Reset();
	}

	/**
	 * Creates a new Projects Location by copying the Templates into it
	 */
	public static void CreateProjectsLocation() {
		File f = new File(Global.projectsFolder);
		if (f.exists() == false)
			f = new File("./Estdata8");
		String createLocation = f.getAbsolutePath();
		f = new File(createLocation);
		f = new File(f.getParent());
		if (f == null)
			f = new File("/");
		createLocation = (String) FileChooser.Select(ldlg, "", 3, false);
		if (createLocation != null && createLocation.length() > 0 && createLocation.equals(Global.projectsFolder) == false) {
			if (FileUtilities_2.CopyFolder(Global.projectsFolder + "/Templates", createLocation + "/Estdata8", "", "", "") == false) {
				String message = "Unable to create New Projects Location <br>'" + createLocation + "'<br><br>Either the folder already exists OR<br>You do not have permission to Create it";
				LMessage.Inform(Global.mainWindow, message);
			} else
				LMessage.Inform(Global.mainWindow, "New Projects Locations Created");
		}
	}

	/**
	 * The main function to check for updates of the program
	 * <p>
	 * @param forced true for forcing the installation of any updates
	 * @param inform true to inform when no updates are available
	 */
	public static void CheckForUpdates(boolean forced, boolean inform) {
		boolean downLoadStatus = true;
		boolean updating = checkingForUpdates;

		try {
			if (checkingForUpdates)
				return;
			else
				checkingForUpdates = true;
			GUI_2.SetText(Global.mainWindow.status, "Checking for Updates");

			switch (UpdatesAvailable()) {
			case 1:	// update available
				if (forced)
					return;
				// falls through to download
			case 2:	// forced update available
				GUI_2.SetText(Global.mainWindow.status, "Downloading Updates");
				downLoadStatus = DownloadUpdate();
				break;
			case 3:	// update already downloaded
				break;
			default:	// no update required
				if (inform)
					LMessage.Inform(Global.mainWindow, "No Updates are Available");
				return;
			}
			if (downLoadStatus && Constants.checkForUpdates) {
				FileUtilities_2.CreateFile("Updates/UpdatesReadyToInstall");		// update is ready to install if this exists
				if (new UpdateAvailableNotification().result) {
					// install the updates
					GUI_2.SetText(Global.mainWindow.status, "Installing Updates");
					DownloadUpdate();
					FileUtilities_2.DeleteFile("First Time_files/First Time.html");
					FileUtilities_2.DeleteFile("Updates/UpdatesReadyToInstall");
					if(LMessage.Confirm(Global.mainWindow, "The Update has been installed successfully<br>You will now need to restart EstimatorVJ to activate<br>Do you want to restart EstimatorVJ NOW?"))
						RestartVJ();
				}
			}
			if (downLoadStatus || !downloadFailed) {
				FileUtilities_2.CreateFile("Updates/ForceUpdate.txt");
				FileUtilities_2.CreateFile("Updates/LastUpdate.txt");
			}
			checkingForUpdates = false;
		} catch (Exception e) {
			if (inform)
				LMessage.Inform(Global.mainWindow, "Checking for Updates Failed");
		} finally {
			checkingForUpdates = updating;
			GUI_2.SetText(Global.mainWindow.status, "Checking for Updates Complete");
			Global.mainWindow.progressBar.setVisible(false);
		}
		return;
	}

	/**
	 * Checks if Updates are Available
	 * @return 0 no update required
	 * @return 1 update available
	 * @return 2 forced update available
	 * @return 3 update already downloaded
	 * @throws Exception 
	 */
	public static int UpdatesAvailable() throws Exception {
		if (FileUtilities_2.FileExists("Updates/UpdatesReadyToInstall"))
			return 3;
		
		if (FileUtilities_2.GetDate(Constants.updateFolder + "/Updates/ForceUpdate.txt") <= FileUtilities_2.GetDate("Updates/ForceUpdate.txt") && FileUtilities_2.FileExists("Updates/ForceUpdate.txt")) {
			if (FileUtilities_2.GetDate(Constants.updateFolder + "/Updates/LastUpdate.txt") <= FileUtilities_2.GetDate("Updates/LastUpdate.txt") && FileUtilities_2.FileExists("Updates/ForceUpdate.txt"))
				return 0;
			return 1;
		}
 		return 2;
	}

	/**
	 * Unzips the update zip file
	 */
	public static void UnzipUpdate() throws Exception {
		new UnzipFile("Updates/VJUpdate.zip", "Updates", null);
	}

	/**
	 * Downloads the update from the server
	 */
	
	public static boolean DownloadUpdate() {
		SyncFolders sync = null;
		downloadFailed = false;
		try {
			// Connect to the FTP Location of EstVJ Updates
			new CCSiFTPClient(Cryptic.Decrypt(""), Cryptic.Decrypt(""), Cryptic.Decrypt(""));
			Utilities.CreateFolder(new File("").getAbsolutePath() + "/VJUpdate");
			sync = new SyncFolders();
			//   DoSync(Server, Client, FTPServer, FTPClient, DeleteFlag, Message)
		    sync.DoSync("/public_html/EstimatorVJ/VJUpdate", new File("").getAbsolutePath() + "/VJUpdate", null, new CCSiFTPClient(Cryptic.Decrypt(""), Cryptic.Decrypt(""), Cryptic.Decrypt("")), true, "Installing Update");
		    // Copy the downloaded jar into the program folder
		    sync.DoSync(new File("").getAbsolutePath() + "/VJUpdate/EstimatorVJ.jar", new File("").getAbsolutePath(), null, null, false, "");
		    new UpdateReady();
			return sync.didUpdate;
		}
		 catch (Exception e) {
			LMessage.Inform("Installing Update failed<br>Most likely the 'Northwind' Website is not accessible<br>or your security settings are blocking access");
			downloadFailed = true;
			return false;
		}	finally {
			if(sync != null)
				sync.dispose();
		}
	}
	
	/**
	 * Installs the pre-release update from the server
	 */

	public static boolean InstallPreReleaseUpdate() {
		SyncFolders sync = null;
		try {
			sync = new SyncFolders();
			//   DoSync(Server, Client, FTPServer, FTPClient, DeleteFlag, Message)
		    sync.DoSync("/public_html/EstimatorVJ/PreReleaseVJUpdate", new File("").getAbsolutePath(), null, new CCSiFTPClient(Cryptic.Decrypt(""), Cryptic.Decrypt(""), Cryptic.Decrypt("")), true, "Installing Update");
			new UpdateReady();
			return sync.didUpdate;
		}
		 catch (Exception e) {
			LMessage.Inform("Installing Update failed<br>Most likely the 'Northwind' Website is not accessible<br>or your security settings are blocking access");
			return false;
		}	finally {
			if(sync != null)
				sync.dispose();
		}
	}


	/**
	 * Restarts EstimatorVJ
	 */
	public static void Restart() {
		PrepareToExit();
		System.exit(0);
	}
	
	/**
	 * Launches the AccountManager
	 */
	public static void ManageAccount(MouseEvent me) {
		new AccountManager();
	}

	/* Move update file from where it was downloaded, into the EstimatorVJ Folder
	 * Will automatically delete old file if it exists
	 */
	public static boolean MoveUpdateFile(File theFile) throws Exception
	{
		try {
			if(theFile.isDirectory()) {
				File[] files = theFile.listFiles();
				for (File f : files)
					MoveUpdateFile(f);
			} else {
				Utilities.DeleteFile (theFile.getAbsolutePath().replace("/VJUpdate",""));
				Files.createDirectories(Utilities.GetPath (theFile.getParentFile().getAbsolutePath().replace("/VJUpdate", "")));
				Files.copy(Utilities.GetPath(theFile.getAbsolutePath()), Utilities.GetPath(theFile.getAbsolutePath().replace("/VJUpdate","")), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch(Exception e) { 
			LMessage.Inform(e.toString()); 
			return false; 
		}
		return true;
	}

	/**
	 * Closes all open Projects.
<br>	 * If Current Projects CAN be copied over from the main location<br>
<br>	 * 	- Create a file called 'OpenJobList' and adds details<br>
<br>	 * If Current Projects CANNOT be copied over from the main location<br>
<br>	 *	- Delete/remove an 'OpenJobList' if its exists<br>
	<br>
	 */
	public static void CloseAllProjects() {

		// Save all open projects into a file called 'OpenJobList'
		ioFile jobfile=new ioFile("./OpenJobList");
		if (Global.CanCreateCopyProjects()) {
			jobfile.Create();
			jobfile.OpenReadWrite();
			for (int ct=0;ct<10;ct++) {
				if(projectList.project[ct]!= null) {
					jobfile.put_line(projectList.project[ct].jobCode);
					projectList.project[ct].Close(true);
				}
			}
			jobfile.close();
		} else {
			// Otherwise remove 'OpenJobList' if it exists, and close the projects all the same
			jobfile.Delete();
			for (int ct=0;ct<10;ct++)
				if(projectList.project[ct]!= null)
					projectList.project[ct].Close(true);
		}
	}
	
	public static String CurrentProjectTitle(){
		if (Global.currentProject == null) return "";
		return Global.currentProject.title;
	}
	
	/**
	* Gets the current time in milliseconds
	* <p>
	* @return long time in milliseconds
	*/
	public static long CurrentTimeInMillis(){
	Date date = new Date();
	return date.getTime();
	}

	/**
	 * Creates a Vector of vectors with the details of all the projects in a given folder 
	 * <p>
	 * @param pfolder location of projects to show in list
	 */
	public static Vector CreateProjectList(String pfolder) {
		Vector pList = new Vector();
		try {
			String name = "";
			File file = new File(pfolder);
			if (file.exists()) {
				Utilities.WaitCursor();
				File[] f = file.listFiles();
				// Looping thru all files and folders in the main project list
				for (int ct = 0; ct < f.length; ct++) {
					if (f[ct].isDirectory()) {
						try {
							// Build up a list of all the projects
							name = f[ct].getName().toUpperCase();
							int idx = name.indexOf(".DIR");
							if (idx > 0) {
								File g = new File(f[ct].getAbsoluteFile() + "/" + f[ct].getName().substring(0, idx) + ".Control");
								if (g.exists()) {
									String jobTitle="Unavailable";
									ioFile jf = new ioFile(f[ct].getAbsoluteFile()+"/" + f[ct].getName().substring(0, idx)+ ".Defaults");
									if (jf.OpenReadOnly()) {
										for (int fct=0;fct<3;fct++) jf.get_line();
										String s=jf.get_line();
										if (s!=null)
											jobTitle=s;
										else
											LMessage.Inform("WARNING : Project '"+name+"' has a corrupt DEFAULTS file");
										jf.close();
									}

									Vector v = new Vector();
									v.add(f[ct].getName().substring(0, idx));
									v.add(jobTitle);
									pList.add(v);
								}
							}
						} catch(Exception e) {
							String message = "Project '"+name+"' appears to be corrupt - Passing Over";
							LMessage.Inform(message);	
						}
					}
				}				
			} else{
				LMessage.Inform(Global.mainWindow,"File/Folder" +file.getName() +" Does not Exist"); 
				return pList;
			}
		} catch (Exception e) {
			VJClient.ExceptionError(e);
		} finally {
			Utilities.DefaultCursor();
		}
		return pList;
	}

	/**
	 * Delete a Project. This simply moves the project folder into the 'Deleted Projects' folder
	 * <p>
	 * @param jobCode the code of project to be deleted
	 */
	public static boolean DeleteProject(String jobCode) {
		try {
			// Delete Previously Deleted Project if it exists
			Constants.status.Notify("Saving for Delete - " + jobCode);
			String destFolder = String.format("%s/Deleted Projects/%s.Dir", Global.projectsFolder, jobCode);
			String jobDR = String.format("%s/%s.Dir", Global.projectsFolder, jobCode);
			FileUtilities_2.DeleteFile(destFolder);
			
			// Move the project into 'Deleted Projects'
			if (new File(jobDR).renameTo(new File(destFolder))) {
				return true;
			} else {
				LMessage.Inform(Global.mainWindow, "Unable to move Project to 'Deleted Projects' folder - aborting Delete");
				return false;
			}
		} finally {
			Constants.status.EndNotify();
		}
	}
	
	/**
	 * Delete a Project. This copies the project folder into the 'Deleted Projects' folder and then deletes it
	 * <p>
	 * @param pFolder location of projects
	 * @param jobCode the code of project to be deleted
	 */
	public static boolean DeleteProject(String pFolder, String jobCode) {
		try {
			Constants.status.Notify("Deleting - " + jobCode);
			String destFolder = Global.projectsFolder + "/Deleted Projects";
			String jobDR = pFolder + "/" + jobCode + ".Dir";

			FileUtilities_2.CreateFolder(destFolder);
			FileUtilities_2.DeleteFile(destFolder + "/" + jobCode + ".Dir");
			// Copy this project into this DeletedProjects with sub directory being the Job
			if (FileUtilities_2.CopyFolder(jobDR, destFolder, "", "", "") == false) {
				LMessage.Inform(Global.mainWindow, "Unable to copy Project to 'Deleted Projects' folder - aborting Delete");
				return false;
			}

			boolean result = FileUtilities_2.DeleteFile(jobDR);
			if(result==false)
				LMessage.Inform(Global.mainWindow,"Project Deletion NOT SUCCESSFUL");
			return result;
		} finally {
			Constants.status.EndNotify();
		}
	}

	/**
	 * Select Details for the new Project
	 *  <p>
	 *  Assigns jobcode to static var newJobCode
	 *  <p>
	 *  	and templatecode to static var templatecode
	 */
	public static void SelectNewProjectDetails(final LWindow parent) {
		SelectNewProjectDetails(parent,"");
	}
	
	public static void SelectNewProjectDetails(final LWindow parent, String initialJobcode) {
		final LTextField ltfNewProjectCode;

		ltfNewProjectCode = new LTextField("NEW Project<br>Jobcode", 100, initialJobcode, 20, 
						// Warn when the jobcode gets long - long names can fail on Windows
						new KeyAdapter() {
							public void keyTyped(KeyEvent ke) {
								if(((JTextField)ke.getSource()).getText().length() == 60)
									LMessage.Inform(parent,"Jobcodes exceeding 40 characters in length may cause<br><b>file system errors</b> if you are running under </b>WINDOWS OS<b>");
							}
						});
		templatecode=Global.preferences.defaultTemplate;
		JButton createButton;

		// select template and new jobcode in 1 step
		// width, height, window title
		ldlg = new LDialog(455, 135, "Create NEW Project",
				new BoxPanel(true, 405, 105, 0, "",
						new LLabelledButton("TEMPLATE", templatecode, 150, 25, new ActionListener() {
					//ActionListener - we must act on the click of something.
					public void actionPerformed(ActionEvent e) {
						String s=SelectProject(parent,Global.projectsFolder+"/Templates");
						if (s.length()>0) {
							templatecode = s;
							((javax.swing.JButton) e.getSource()).setText(templatecode);
						}
					}
				}), 
				ltfNewProjectCode,
				new BoxPanel(false, 405, 30, 100, "", 
						new LButton("Cancel", new ActionListener() {      //ActionListener - we must act on the 'Cancel' button.
							public void actionPerformed(ActionEvent e) {
								newjobcode = null;
								ldlg.dispose();
							}
						}), 
						null,
						createButton = new LButton("Create", new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								newjobcode = ltfNewProjectCode.jtf.getText();
								if (newjobcode.isEmpty()==false && newjobcode != null)
									ldlg.dispose();
								else
									LMessage.Inform(ldlg, "Job Code cannot be empty");
							}
						}))), true);
		GUI_2.SetFirstFocusableComponent(ldlg, ((LTextField) ldlg.boxPanel.two).jtf);
		ldlg.SetDefaultButton(createButton);
		ldlg.setLocationRelativeTo(parent);       //We centre it on whom clicked it
		ldlg.setAlwaysOnTop(true);
		ldlg.setVisible(true);
		ldlg = null;
	}

	/**
	 * Select a project from a popup Selection Table
	 * <p>
	 * @param parent the Component which called for a project selection
	 * @return the code of the project to be opened
	 */
	static public String SelectProject(LWindow parent) {
		return SelectProject(parent, Global.projectsFolder);
	}

	static public String SelectProject(Component parent, String pfolder) {
		try {
			Utilities.WaitCursor();
	
			Vector dataList=CreateProjectList(pfolder);
			Utilities.DefaultCursor();
			if (dataList.size() == 0) {
				LMessage.Inform(Global.mainWindow, "No Projects Exist to Open");
				return "";
			}
	
			Vector headingList = new Vector();
			headingList.add("Project Code");
			headingList.add("Title");
			JButton delete = new JButton("<html><u>D</u>elete</html>");
			delete.setSize(80, 25);
			delete.setForeground(Color.red);
			delete.setVisible(true);
	
			try {
				st = new SelectionTable(dataList, headingList, true, true, delete);
				st.dlg.setTitle("Select Project");
				st.dlg.setSize(userDefaults.projectSelectionDefaults.windowWidth, userDefaults.projectSelectionDefaults.windowHeight);
			} catch (Exception ue) {
				// Reset the user defaults if they could not be applied
				FileUtilities_2.DeleteFile("UserDefaults");
				userDefaults = new UserDefaults();
				st.dlg.setSize(userDefaults.projectSelectionDefaults.windowWidth, userDefaults.projectSelectionDefaults.windowHeight);
			}
	
			if (parent != null && parent.isVisible()) {
				Utilities.PositionInComponent(parent, st.dlg);
			} else {
				if (Global.mainWindow != null)
					Utilities.PositionInFrame(Global.mainWindow, st.dlg);
				else
					st.dlg.setLocationRelativeTo(null);				
			}
			st.table.getColumnModel().getColumn(0).setPreferredWidth(userDefaults.projectSelectionDefaults.col0width);
			st.table.getColumnModel().getColumn(1).setPreferredWidth(userDefaults.projectSelectionDefaults.col1width);
	
			st.table.setFont(Constants.systemFont.deriveFont( Constants.systemFont.getSize2D()+2 ));
	
	
			delete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					int[] selectedRows = st.table.getSelectedRows();
					for (int row = 0; row < selectedRows.length; row++) {
						String projectName = (String) st.table.getValueAt(selectedRows[row], 0);
						if (IsProjectOpen(projectName) || IsProjectInUse(projectName))
							LMessage.Inform(st.dlg, "'" + projectName + "' is currently Open or in Use<br>Passing over");
						else if (LMessage.Confirm(st.dlg, "DELETE '" + projectName + "'"))
							  DeleteProject(pfolder, projectName);
					}
					st.data = st.dataList = CreateProjectList(pfolder);			
					st.Reset();
				}
			});
	
			st.dlg.setAlwaysOnTop(true);
			st.dlg.setVisible(true);
	
			userDefaults.Save(userDefaults.projectSelectionDefaults, st);
			st.dlg.remove(st.scrollPane);
			if (st.result) {
				int row = st.selectedRow;
				if (row > -1)
					projectCode = (String) ((Vector) st.dataList.get(row)).get(0);
			} else
				projectCode = "";
			dataList = null;
			st.scrollPane = null;
			st.table = null;
			st = null;
			System.gc();
		} catch(Exception e) {
			VJClient.ExceptionError("Opening Project", e, true);
			return "";
		}
		return projectCode;
	}

	/**
	 * Gets the used quota on this computer
	 * <p>
	 * @return The quota used on this computer
	 */
	public static int GetUsedQuota() {
		int x=0;
		x=VJPreferences.GetInt("qu",0);
		return x;
	}

	/**
	 * Puts the quota used on this station into the preferences
	 * <p>
	 * @param quota the quota used on this station
	 */
	public static void PutUsedQuota(int quota) {
		VJPreferences.PutInt("qu",quota);
	}

	/**
	 * Gets the period counter quota used on this computer
	 * <p>
	 * @return the period quota used on this computer
	 */
	public static int GetUsedPeriodQuota() {
		int x=0;
		x=VJPreferences.GetInt("pqu",0);
		return x;
	}

	/**
	 * Put the period quota used on this station in the preferences
	 * <p>
	 * @param quota the period quota used on this station
	 */
	public static void PutUsedPeriodQuota(int quota) {
		VJPreferences.PutInt("pqu",quota);

	}

	/**
	 * Sets the file name for the Project based on the suffix
	 *  and places that in jobCode's directory
	 * <p>
	 * @param jobCode the job code of the project
	 * @param suffix the suffix of the file
	 * @return the name of the project
	 */
	static public String SetProjectFileName(String jobCode, String suffix) {
		String buff= new String();
		buff = Global.projectsFolder+"/"+jobCode+".Dir/"+jobCode;
		if (suffix.length()>0) buff+="."+suffix;
		return buff;
	}

	/**
	 * Gets the sublibrary list for this project
	 * <p>
	 * @param jobCode the job code of the project
	 * @return the sublibrary list
	 */
	public static String GetSubLibList(String jobCode) {
		String list;
		
		ioFile iof=new ioFile(SetProjectFileName(jobCode,"sublist"));
		list="Add SubLibrary";
		if (iof.OpenReadOnly()) {
			list=iof.get_line();
			iof.close();
		}
		return list;
	}

	/**
	 * Stores the list of sublibraries
	 * <p>
	 * @param jobCode the job code of the library
	 * @param list the list to store
	 */
	public static void SaveSubLibList(String jobCode, String list) {
		ioFile iof=new ioFile(SetProjectFileName(jobCode,"sublist"));
		if (iof.OpenReadWrite()) {
			iof.put_line(list);
			iof.close();
		}
	}

	/**
	 * Gets the program ID stored in VJPreferences
	 * <p>
	 * @return <code>true</code> a program ID exists
	 * <p> <code>false</code> no program ID is stored
	 */
	static public boolean GetProgramID() {
		Global.programID=VJPreferences.Get("pid","");
		if ("".equals(Global.programID)) return false;
		return true;
	}

	/**
	 * Finds the LTable from a given component Tree.
	 * <br>This is required so that we know what Table<br>
	 *	<br>Needs to used when losing focus
	 * <p>
	 * @param comp the Componenet to look at for its parent
	 * @return the LTable that is the parent of this Component
	 */
	public static LTable FindLTable(Component comp) {
		Component parent = comp;

		while ((parent = parent.getParent()) != null) {
			if (parent.getClass() == LWindow.class) {
				return ((LWindow) parent).ltable;
			}
		}
		return null;
	}

	/**
	 * Gets the worksheet for a given component and then gives focus back to it
	 * <p>
	 * @param c given component
	 */
	public static void RefocusLTable(Component c) {
		LTable wst = FindLTable(c);

		if (wst != null)
			wst.table.requestFocusInWindow();
	}

	/**
	 * Set the program ID. This creates one and stores it in VJPreferences
	 */
	static public void SetProgramID() {
		Global.programID = Long.toString(new Date().getTime());
		VJPreferences.Put("pid", Global.programID);
	}


	public static void SetLoginID() {
		if(Global.accountName.equalsIgnoreCase("trial"))
			return;
		VJPreferences.Put("nl", Global.accountName);
		VJPreferences.Put("nl1", (String) Utilities.DoIt("24", Global.accountName)[0]);
		VJPreferences.Put("nu", Global.userName);
		VJPreferences.Put("nn", Integer.toString(Global.accountNumber));
		VJPreferences.Put("cid", Global.companyID);
		VJPreferences.Put("tc", String.valueOf(Global.contractType));
	}

	public static void ShowHelpFile(String title, String indexFileName, String helpFileName) {
		try {
			String j1 = "";
			if (Global.osType == Global.macOS)
				j1 = "/Library/Java/JavaVirtualMachines/jdk1.8.0_101.jdk/Contents/Home/bin/java";
			else
				j1 = "java";
			
			Rectangle r = Global.mainWindow.getBounds();
			String bounds = String.format("%d,%d,%d,%d",r.x,r.y, 800,600);
			String[] commands = new String[]{j1, "-jar", "DocumentViewer.jar", "", helpFileName, "false",bounds};
			if (Global.osType == Global.macOS) {
				commands = new String[]{ j1, "-jar", "DocumentViewer.jar", "", helpFileName, "false",bounds};
			}
			Runtime.getRuntime().exec(commands);
		} catch (Exception e) {
			int i=1;
		}
	}
	
	public static void ShowHelp() {
		ShowHelpFile("Help File", "", "file:"+new File("Extras/Content.html").getAbsolutePath());
	}

	public static void ShowReleaseNotes() {
		ShowHelpFile("Release Notes", "", "file:"+new File("Extras/Release Notes.html").getAbsolutePath());
	}

	public static void ShowTutorial() {
		ShowHelpFile("EstimatorVJ Tutorial", "", "file:"+new File("Extras/Tutorial.html").getAbsolutePath());
	}
	
	public static Process HowDoI() {
		ShowHelpFile("How Do I", "", "http://www.vendor.example/HowDoI/HowDoI.html");
		return null;
	}
	
	public static void ShowLatestRelease() {
		ShowHelpFile("Latest Release", "", "http://www.vendor.example/EstimatorVJ/VJUpdate/Extras/Release Notes.html");
	}

	/**
	 * Executes a program relative to the use of an array
	 * <p>
	 * @param parms contain data about the program to be executed
	 * <br>	[0] the name of the file to be executed
	 * <br>	followed by any further arguments
	 * <br>
	 * @return the Process executed
	 */
	public static Process ExecuteProgram(String parms[]) {
		Process p = null;
		int maxMemory = (int) (Runtime.getRuntime().totalMemory() / (1024 * 1024));
		
		// Always use 512 as min, and 1024 as max.
		
					String os = System.getProperty("os.name") + ":" + System.getProperty("os.arch");
					if (os.startsWith("Mac")) {
						VJ.osType = Utilities.macOS;
					}
					if (os.startsWith("Windows")) {
						VJ.osType = Utilities.windowsOS;
					}
					if (os.startsWith("Linux")) {
						VJ.osType = Utilities.otherOS;
					}

		String commands[] = new String[5+parms.length-1];

		switch (VJ.osType) {
		case 0:		// macOS
			int pnum = 1;
			commands = new String[parms.length+1];
			commands[0]="open";
			for(String s : parms)
				commands[pnum++]=s;
			break;
		case 1:		// Windows
			commands[0] = "java";
			commands[1] = String.format("-Xms%dm", 512);
			commands[2] = String.format("-Xmx%dm", 1024);
			commands[3] = "-jar";
			commands[4] = parms[0];
			for (int ct = 1; ct < parms.length; ct++)
				commands[4 + ct] = parms[ct];
			break;
		default:
			JOptionPane.showMessageDialog(null, "This function not yet supported on this Platform");
			return null;
		}
		if (commands != null) {
			try {
				p = Runtime.getRuntime().exec(commands);
			} catch (SecurityException se) {
				JOptionPane.showMessageDialog(null, String.format("<html>Permission denied to Open '%s'<br>%s</html>", parms[0], se.toString()));
				p = null;
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(null, String.format("<html>Unable to Open '%s'<br>Possibly does not exist<br>%s</html>", parms[0], ioe.toString()));
				p = null;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, String.format("<html>Exception trying to Open '%s'<br>%s</html>", parms[0], e.toString()));
				p = null;
			}
		}
		return p;
	}


	/**
	 * Executes the program with the filename given as an argument of java
	 * <p>
	 * @param fileName the name of the file (including path ) to execute
	 * @return the Process executed
	 */
	public static Process ExecuteProgram(String fileName) {
		Process p = null;
		int maxMemory = (int) (Runtime.getRuntime().totalMemory() / (1024 * 1024));

					String os = System.getProperty("os.name") + ":" + System.getProperty("os.arch");
					if (os.startsWith("Mac")) {
						VJ.osType = Utilities.macOS;
					}
					if (os.startsWith("Windows")) {
						VJ.osType = Utilities.windowsOS;
					}
					if (os.startsWith("Linux")) {
						VJ.osType = Utilities.otherOS;
					}		
		
		String commands[] = null;
		switch (VJ.osType) {
		case 0:		// macOS
			commands = new String[]{"open",fileName};
			break;
		case 1:		// Windows
			commands = new String[5];
			commands[0] = "java";
			commands[1] = String.format("-Xms%dm", 512);
			commands[2] = String.format("-Xmx%dm", 1024);
			commands[3] = "-jar";
			commands[4] = fileName;
			break;
		default:
			JOptionPane.showMessageDialog(null, "This function not yet supported on this Platform");
			break;
		}
		if (commands != null) {
			try {
				p = Runtime.getRuntime().exec(commands);
			} catch (SecurityException se) {
				JOptionPane.showMessageDialog(null, String.format("<html>Permission denied to Open '%s'<br>%s</html>", fileName, se.toString()));
				p = null;
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(null, String.format("<html>Unable to Open '%s'<br>Possibly does not exist<br>%s</html>", fileName, ioe.toString()));
				p = null;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, String.format("<html>Exception trying to Open '%s'<br>%s</html>", fileName, e.toString()));
				p = null;
			}
		}
		return p;
	}
	
	/**
	 * Unlocks a Project
	 */
	public static void UnlockProject(String code) {
		UnlockProject(code, true);
	}

	/**
	 * Unlocks a Project
	 */
	public static void UnlockProject(String code, boolean confirm) {
		String projectName;
		
		if (code == null)
			projectName = SelectProject(null);
		else
			projectName = code;
			
		String lockFolder = Global.projectsFolder+"/"+projectName+".Dir/_access";
		
		if (confirm)
			if (LMessage.Confirm(Global.mainWindow,"If you UNLOCK a Project while another user is editing it,<br>unexpected results can occur.<br>Make sure nobody else is editing this project first.<br><br>Continue to UNLOCK Project ?") == false)
				return;
		if (FileUtilities_2.DeleteFile(lockFolder))
			LMessage.Inform(Global.mainWindow,"Project Unlocked");
		else
			LMessage.Inform(Global.mainWindow,"Project Unlock FAILED");
	}
}
