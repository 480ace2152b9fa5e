/*
 * Builds a row of titled icon buttons whose listeners act on the rows selected in
 * proj.editSectionList.table. Each listener turns a zero-based table row r into section number r+1
 * for EWSExists, ElementName and cost updates, and into the file suffix "b"+r for
 * SetProjectFileName. Copy and Paste share state through Constants.sectionCopyFilename: Copy
 * stores a source file name, and a later Paste copies that file into an empty section and
 * recalculates it. Every button except Copy and Export refuses to act while proj.isLocked is set.
 * Shuffle is added only when Global.CanCreateCopyProjects() returns true.
 */
package TabPanels;

import Common.Constants;
import Common.Convert;
import Common.LMessage;
import Common.TextAttributes;
import Common.Utilities;

import FileUtilities.FileUtilities_2;

import GUI.GUI_2;

import General.Estimator;
import General.Global;
import General.VJClient;

import Project.Project_2;

import Tables.AutoNumber;
import Tables.EWSTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class ProjectSectionTabPanel
{
/**
 * Public container for all the buttons, placed at x=5, y=40, with the screen width less 10 and a
 * height of 100.
 */
public MenuPanel dataPanel;
String result;
public ProjectSectionTabPanel(Project_2 proj)
{
dataPanel = new MenuPanel();
dataPanel.setBackground(Global.buttonDeselectedColour);
dataPanel.setBounds(5, 40, Global.screenWidth - 10, 100);
final int startPosition = 0;
//==========================================================================================================
GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "Copy.gif", "\\Copy", "Copy Selected Section", KeyEvent.VK_C, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
{
public void actionPerformed(ActionEvent ae)
{
Utilities.WaitCursor();
// The table row is zero-based but sections are numbered from one, so row 2 checks section 3, whose
// data file uses the suffix "b2".
if (!proj.EWSExists(proj.editSectionList.table.getSelectedRow() + 1))
	{
	// Clearing the name makes a later Paste report "Must Copy a Section First" instead of pasting
	// a section copied earlier.
	Constants.sectionCopyFilename = "";
	LMessage.Inform(proj.frame, "The selected section has no data");
	}
else
	{
	// Only the file name is remembered, so Paste copies the source file as it stands when Paste
	// runs.
	Constants.sectionCopyFilename = proj.SetProjectFileName("b"+proj.editSectionList.table.getSelectedRow());
	}
Utilities.DefaultCursor();
}
});
//==========================================================================================================
GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "Paste.gif", "\\Paste", "Paste into Selected Section", KeyEvent.VK_P, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
{
public void actionPerformed(ActionEvent ae)
{
// The lock check comes before WaitCursor, so this early return leaves no wait cursor behind; the
// returns inside the try are covered by the finally block.
if (proj.isLocked)
	{
	LMessage.Inform(proj.frame, "Unlock the Project First");
	return;
	}
Utilities.WaitCursor();
try
	{
	int dest = proj.editSectionList.table.getSelectedRow();
	// An existing section is never overwritten; the user must delete its data first.
	if (proj.EWSExists(dest + 1))
		{
		LMessage.Inform(proj.frame, "Delete this Section First");
		return;
		}
	if (Constants.sectionCopyFilename.length() > 0)
		{
		if (!FileUtilities_2.CopyFile(Constants.sectionCopyFilename, proj.SetProjectFileName("b"+ proj.editSectionList.table.getSelectedRow())))
			{
			LMessage.Inform(proj.frame, "Copy Unsuccessful");
			return;
			}
		try
			{
			// The external library is switched to the source section's file name while the pasted
			// table recalculates, then set back to the saved name after Close.
			String currentExternalLibrary = proj.externalProjectName;
			String sourceSectionName = FileUtilities_2.GetFilename(Constants.sectionCopyFilename);
			EWSTable ltable = new EWSTable(proj, proj.editSectionList.table.getSelectedRow() + 1, "EWS");
			proj.SetExternalLibrary(sourceSectionName);
			// Clearing the shared error list means the count checked afterwards covers only this
			// recalculation.
			Global.errorList.Clear();
			ltable.tableModel.Recalculate();
			ltable.td.SetAsAltered();
			ltable.Close();
			proj.SetExternalLibrary(currentExternalLibrary);						
			if (Global.errorList.ErrorNumber() > 0)
				{
				// The status display is hidden before the error report dialog appears.
				Constants.status.Hide();
				Global.errorList.Report(proj.frame, "Error Report", "The following errors during the Recalc were found", 350, 250, true);
				}
			}
		catch (Exception e)
			{
			VJClient.ExceptionError("Recalculating Estimate Section '" + proj.ElementName(proj.editSectionList.table.getSelectedRow() + 1) + "' failed", e, true);
			}
		// Resetting the cost table lets it pick up the cost of the newly pasted section.
		proj.elementCostTable.Reset();
		proj.editSectionList.table.repaint();
		}
	else
		LMessage.Inform(proj.frame, "Must Copy a Section First");
	}
finally
	{
	Utilities.DefaultCursor();
	}
}
});
//==========================================================================================================
GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "DeleteSection.gif", "\\Delete", "Delete Selected Section", KeyEvent.VK_D, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
{
public void actionPerformed(ActionEvent ae)
{
if (proj.isLocked)
	LMessage.Inform(proj.frame, "Unlock the Project First");
else
	{
	// Every selected row gets its own confirmation; rows without data are skipped silently, and
	// declining leaves that section unchanged.
	int  sel[] = proj.editSectionList.table.getSelectedRows();
	for (int ct = 0; ct < sel.length; ct++)
		{
		int section = sel[ct];
		if (proj.EWSExists(section + 1))
			{
			String message = "Delete DATA for section '" + proj.ElementName(section + 1) + "'";
			if (LMessage.Confirm(proj.frame, message))
				{
				FileUtilities_2.DeleteFile(proj.SetProjectFileName("b" + section));
				// The deleted section's cost is set to zero so the list totals drop it.
				proj.elementCostTable.UpdateElementCost(section+1, 0.0);
				}
			}
		}
	// Recalculation and column totals run once, after all deletions, and also run when nothing was
	// deleted.
	proj.editSectionList.Recalculate(true);
	proj.editSectionList.table.repaint();
	proj.editSectionList.ShowColumnTotals();
	proj.editSectionList.table.requestFocusInWindow();
	}
}
});
//==========================================================================================================
GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "RestoreBackupWS.gif", "\\Restore", "Restore Section Backup", KeyEvent.VK_R, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
{
public void actionPerformed(ActionEvent ae)
{
String source, dest;

if (proj.isLocked)
	LMessage.Inform(proj.frame, "Unlock the Project First");
else
	{
	int element = proj.editSectionList.table.getSelectedRow();
	proj.ElementFileName(element + 1);
	String message = "Revert DATA to previous Backup for section '" + proj.ElementName(element + 1) + "'";
	if (LMessage.Confirm(proj.frame, message))
		{
		// The backup path uses the same ".b"+row suffix as the live file, so row 4 restores from
		// jobCode.b4 in the job's Backup folder.
		source = proj.JOBDR + "Backup/" + proj.jobCode + ".b" + element;
		dest = proj.SetProjectFileName("b"+element);
		// The result message depends only on CopyFile's boolean return value.
		if (FileUtilities_2.CopyFile(source, dest))
			LMessage.Inform(dataPanel, "Restore successful");
		else
			LMessage.Inform(dataPanel, "Restore NOT Successful<br>Contact 'ExampleSoft' for further assistance");
		}
	proj.editSectionList.table.requestFocusInWindow();
	}
}
});
//==========================================================================================================
GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "ExportToClipfile.gif", "E\\xport", "Export Section(s) to Clipfile", KeyEvent.VK_X, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
{
public void actionPerformed(ActionEvent ae)
{
int ct, exportedCt;

String clipFileFolder = "ClipFiles";

exportedCt = 0;
// The folder is created first so the chooser can open in it; an empty result from ChooseFolder is
// treated as a cancel.
FileUtilities_2.CreateFolder(clipFileFolder);
String destFolder = FileUtilities_2.ChooseFolder(dataPanel, "./", clipFileFolder);
if (destFolder.equals(""))
	return;
int selectedSections[] = proj.editSectionList.table.getSelectedRows();
Constants.status.Show(dataPanel, "Exporting Sections to Clipfiles", true);
// Only sections that have data are exported and counted, so selecting 5 rows of which 2 are empty
// reports "3 Sections Exported".
for (ct = 0; ct < selectedSections.length; ct++)
	{
	if (proj.EWSExists(selectedSections[ct]+1))
		{
		proj.Message(1, proj.ElementName(selectedSections[ct]+1));
		// Whether Alt was held when the button was pressed is passed through to the export.
		proj.ExportSectionToClipFile(destFolder, selectedSections[ct], GUI_2.IsAltDown(ae));
		exportedCt++;
		}
	}
LMessage.Inform(dataPanel, String.format("%d Sections Exported to Clipfiles", exportedCt));
Constants.status.Hide();
}
});
//==========================================================================================================
GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "AutoNumber.gif", "\\AutoNumber", "Autonumber Items in Selected Sections", KeyEvent.VK_A, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
{
public void actionPerformed(ActionEvent ae)
{
int sct, ct, src[], itemNumber;
String prefix;

if (proj.isLocked)
	LMessage.Inform(proj.frame, "Unlock the Project First");
else
	{
	// Once LockProject succeeds, the finally block always unlocks the project, whether the dialog
	// is cancelled, the sections are not ranged or an exception is thrown.
	if (proj.LockProject())
		{
		try
			{
			if (proj.editSectionList.Ranged())
				{
				// The counter is not reset for each section, so numbering runs on across all
				// selected sections; a section whose rows end at 3 is followed by a section
				// starting at 4.
				itemNumber = 1;
				TextAttributes ta= new TextAttributes();
				AutoNumber an = new AutoNumber(proj, 1, proj.editSectionList.lwindow);
		
				if (an.cDlg.result)
					{
					src = proj.editSectionList.table.getSelectedRows();
					// The backup is taken only after the dialog is confirmed and before any
					// section is changed.
					proj.BackUp(false, false, 1);
					for (sct = 0; sct < src.length; sct++)
						{
						prefix = "";
						int element = src[sct] + 1;
						if (proj.EWSExists(element))
							{
							EWSTable ews = new EWSTable(proj, element, "EWS" + element);
							proj.Message("Autonumbering " + proj.ElementName(element));
							int bqRefColumn = ews.td.cp.BQRefColumn;
							// A section with no BQ reference column, where the column index is
							// negative, is left unnumbered but is still closed.
							if (bqRefColumn >= 0)
								{
								// With the section number included and a separator of ".", the
								// first numbered item in section 3 becomes "3.1"; with the
								// section-code option, the section's code is used in place of the
								// number.
								if (an.includeSectionNumber.isSelected())
									{
									if (an.useSectionCode.isSelected())
										prefix = proj.ElementCode(element) + an.sectionSeparator.getText();
									else
										prefix = Integer.toString(element) + an.sectionSeparator.getText();
									}
								for (ct = 0; ct < ews.td.tableData.size(); ct++)
									{
									// Every row's reference is cleared first, so rows that are
									// skipped end up blank rather than keeping an old number.
									ews.SetCell("", ct, bqRefColumn);	// clear any previous reference
									String unit = ta.GetText(ews.td.GetString(ct, ews.td.cp.UnitColumn));
									// The first character of the unit text decides numbering; the
									// listed characters and 0 skip numbering only in ews_fl
									// modules, and otherwise fall through to default and are
									// numbered like any other row.
									switch (Convert.GetChar(unit, 0))
										{
										case 0:
										case '!':
										case '#':
										case '*':
										case '%':
											if (ews.td.btd.moduleType == Global.ews_fl)
												break;
										default:
											ews.SetCell(prefix+Integer.toString(itemNumber), ct, bqRefColumn);
											itemNumber++;
										}
									}
								// Data is marked altered only for sections that have a reference
								// column.
								ews.td.SetDataAsAltered();
								}
							ews.Close();
							}
						}
					}
				proj.editSectionList.table.requestFocusInWindow();
				}
			else
				LMessage.Inform(proj.frame, "Must Range desired Sections First");
			}
		catch (Exception e) { VJClient.ExceptionError(e); }
		finally
			{
			proj.UnLockProject();
			// This message is shown even when the dialog was cancelled or no sections were ranged.
			proj.Message("Autonumbering Completed");
			}
		}
	}
}
});
//==========================================================================================================
GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "ImportTemplate.gif", "\\Insert Template", "Insert WS Template", KeyEvent.VK_I, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
{
public void actionPerformed(ActionEvent ae)
{
if (proj.isLocked)
	LMessage.Inform(proj.frame, "Unlock the Project First");
else
	{
	String dest;
	
	String initFolder = Global.projectsFolder + "/WSTemplates";
	String filename = FileUtilities_2.ChooseOpenFile(proj.frame, initFolder, Estimator.wsTemplateFilter);
	// Only the single selected row is used as the target, and it is read before the file choice is
	// checked.
	int row = proj.editSectionList.table.getSelectedRow();
	if ((filename != null) && (filename.length() > 0))
		{
		try
			{
			dest = proj.SetProjectFileName("b" + row);
			// Existing section data is replaced only after confirmation; declining returns before
			// any copy.
			if (FileUtilities_2.FileExists(dest))
				{
				String message = "Section '" + proj.ElementName(row + 1) + "' contains DATA<br><br>REPLACE it";
				if (! LMessage.Confirm(proj.frame, message))
					return;
				}
			
			if (FileUtilities_2.CopyFile(filename, dest))
				LMessage.Inform(dataPanel, "Import Successful");
			else
				LMessage.Inform(dataPanel, "Import UNSuccessful");
			// The section's cost is refreshed whether or not the copy succeeded.
			proj.elementCostTable.UpdateElementCost(row+1);
			proj.editSectionList.table.repaint();
			}
		catch (Exception e)
			{
			LMessage.Inform(dataPanel, e.toString());
			}
		}
	proj.editSectionList.table.requestFocusInWindow();
	}
}
});
//==========================================================================================================
if (Global.CanCreateCopyProjects())
	GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "Shuffle.png", "\\Shuffle", "Shuffle all Items", KeyEvent.VK_S, Global.buttonDeselectedColour, new ActionListener()
//==========================================================================================================
	{
	public void actionPerformed(ActionEvent ae)
	{
	if (proj.isLocked)
		LMessage.Inform(proj.frame, "Unlock the Project First");
	else
		{
		// Holding Control while pressing the button registers "FA" in the collection register
		// before the shuffle.
		if (GUI_2.IsControlDown(ae))
			proj.collectionRegister.Add("FA");
		proj.ShuffleSections();
		}
	}
	});
dataPanel.setVisible(true);
}
}
