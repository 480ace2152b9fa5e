/*
 * Lists the files of the WSTemplates folder that pass Estimator.wsTemplateFilter, once, at
 * construction; templates added later appear only in a new panel. A double-click loads the
 * selected file as a TableData. Insert then copies its rows into the worksheet, but only while the
 * sheet is editable.
 */
package Panels;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import General.Estimator;
import General.Global;
import Project.Project_2;
import Tables.WUSTable;
import lwst.TableData;

/**
 * The worksheet templates of the projects folder (its WSTemplates folder), beside a worksheet: a
 * double-click puts the chosen one into the sheet.
 */
public class TemplatesPanel extends JPanel {
	public JList<String> list;

	public TemplatesPanel(Project_2 thisProject, JSplitPane splitPane, WUSTable wt) {
		super(new BorderLayout());
		String folder = Global.projectsFolder + "/WSTemplates";
		DefaultListModel<String> names = new DefaultListModel<String>();
		File[] files = new File(folder).listFiles(Estimator.wsTemplateFilter);
		if (files != null) for (File f : files) if (f.isFile()) names.addElement(f.getName());
		list = new JList<String>(names);
		list.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent me) {
				if (me.getClickCount() == 2 && list.getSelectedValue() != null && wt.editable) Insert(wt, new TableData(null, folder + "/" + list.getSelectedValue()));
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/** Puts the template's rows below the sheet's selected row, column by column heading, and recalculates the sheet. */
	static void Insert(WUSTable wt, TableData template) {
		// With no selection the rows go at the end; with row 3 selected they start at row 4.
		int row = wt.table.getSelectedRow() < 0 ? wt.td.Size() : wt.table.getSelectedRow() + 1;
		for (int ct = 0; ct < template.Size(); ct++)
			wt.tableModel.insertRow(row + ct, wt.td.LineFrom(template, (Vector) template.tableData.get(ct), wt.td.btd.colnum));
		// The sheet is marked altered before the full recalculation that Edited(-1, -1) asks for.
		wt.td.SetDataAsAltered();
		wt.Edited(-1, -1);
	}
}
