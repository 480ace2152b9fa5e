/*
 * Builds the projects button strip: a MenuPanel with four titled icon buttons. Each button has a
 * mnemonic key and a tooltip, and its action hands off to an Estimator routine on the main window.
 * The New button is kept so it can be hidden for users who may not create projects.
 */
package TabPanels;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import GUI.GUI_2;
import General.Estimator;
import General.Global;
import Project.Project_2;

/** The Projects tab of the main window: new, open, restore and unlock a project. */
public class ProjectTabPanel {
	public MenuPanel dataPanel;
	public Component newProject;
	Project_2 thisProject;

	public ProjectTabPanel(Project_2 proj) {
		thisProject = proj;
		dataPanel = new MenuPanel();
		dataPanel.setBackground(Global.buttonDeselectedColour);
		// Spans the screen width less a 5-pixel margin on each side.
		dataPanel.setBounds(5, 40, Global.screenWidth - 10, 100);
		// The parent of the returned component is kept, so hiding it hides the whole titled button
		// and not just its inner part.
		newProject = GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "NewProject.gif", "\\New", "Create a NEW Project from a Template",
				KeyEvent.VK_N, Global.buttonDeselectedColour, new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						Estimator.CreateProject(Global.mainWindow);
					}
				}).getParent();
		// The button appears only when Global.CanCreateCopyProjects() allows it; this is checked
		// once, when the panel is built.
		newProject.setVisible(Global.CanCreateCopyProjects());
		GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "OpenProject.gif", "\\Open", "Open an existing Project",
				KeyEvent.VK_O, Global.buttonDeselectedColour, new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Whatever SelectProject returns goes straight to OpenProject.
						Estimator.OpenProject(Estimator.SelectProject(Global.mainWindow));
					}
				});
		GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "RestoreProject.gif", "\\Restore", "Restore a Project from a Backup",
				KeyEvent.VK_R, Global.buttonDeselectedColour, new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						Estimator.RestoreProject(Global.mainWindow);
					}
				});
		GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, Global.images + "UnlockProject.gif", "\\Unlock", "Unlock a Project left locked",
				KeyEvent.VK_U, Global.buttonDeselectedColour, new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Passes null instead of a window or project.
						Estimator.UnlockProject(null);
					}
				});
	}
}
