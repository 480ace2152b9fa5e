package TabPanels;

import java.awt.Component;

import General.Global;
import Project.Project_2;

/** The Projects tab of the main window. */
public class ProjectTabPanel {
	public MenuPanel dataPanel;
	public Component newProject;
	Project_2 thisProject;

	public ProjectTabPanel(Project_2 proj) {
		thisProject = proj;
		dataPanel = new MenuPanel();
		dataPanel.setBackground(Global.buttonDeselectedColour);
		dataPanel.setBounds(5, 40, Global.screenWidth - 10, 100);
		newProject = new javax.swing.JLabel();
		dataPanel.add(newProject);
	}
}
