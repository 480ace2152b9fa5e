package Panels;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import General.Estimator;
import General.Global;
import Project.Project_2;
import Tables.WUSTable;

/** The worksheet templates of the projects folder, beside a worksheet. */
public class TemplatesPanel extends JPanel {
	public JList<String> list;

	public TemplatesPanel(Project_2 thisProject, JSplitPane splitPane, WUSTable wt) {
		super(new BorderLayout());
		DefaultListModel<String> names = new DefaultListModel<String>();
		File[] files = new File(Global.projectsFolder + "/Templates").listFiles(Estimator.wsTemplateFilter);
		if (files != null) for (File f : files) if (f.isFile()) names.addElement(f.getName());
		list = new JList<String>(names);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}
}
