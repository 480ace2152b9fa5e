/*
 * Wraps a JFileChooser in a panel whose Cancel and Select buttons close the dialog dlg and leave
 * the result in selectedFile, which Show returns. Init must run before setCurrentDirectory or
 * Show, since it builds fc. dlg must be set before Show runs or either button is used. Selection
 * events and typed names both pass through setSelectedFile, so a subclass can refuse a choice by
 * leaving selectedFile null.
 */
package FileUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * A file chooser panel whose subclass decides what is listed (accept) and what may be chosen
 * (setSelectedFile); Select keeps the choice, or a name typed in the chooser when it may be
 * chosen, and Cancel drops it.
 */
public class MyFileChooser extends JPanel {
	public String initialFolder, selectedFile;
	public Component parent;
	public JFileChooser fc;
	public JDialog dlg;
	public JPanel choicePanel;
	public JButton cancel, select;

	public MyFileChooser() {
		super(new BorderLayout());
	}

	public void Init() {
		fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// With the all-files filter off, only the filter below, which defers to accept, decides
		// what is listed.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return MyFileChooser.this.accept(f);
			}
			public String getDescription() {
				return "Projects";
			}
		});
		fc.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pe) {
				// Keeps selectedFile in step with each click in the list.
				setSelectedFile((File) pe.getNewValue());
			}
		});
		add(fc, BorderLayout.CENTER);
		choicePanel = new JPanel(new FlowLayout());
		cancel = new JButton("Cancel");
		select = new JButton("Select");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Clearing the choice first makes Show return null after Cancel.
				selectedFile = null;
				dlg.dispose();
			}
		});
		select.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The name typed in the chooser's text field can be read only through the basic
				// UI; other UIs give null.
				String typed = fc.getUI() instanceof BasicFileChooserUI ? ((BasicFileChooserUI) fc.getUI()).getFileName() : null;
				if (typed != null && typed.trim().length() > 0) {
					File f = new File(typed.trim());
					// A relative name is taken in the current folder, so "Job1" typed while Work
					// is shown becomes Work/Job1.
					setSelectedFile(f.isAbsolute() ? f : new File(fc.getCurrentDirectory(), typed.trim()));
					// A name the subclass rejects keeps the dialog open.
					if (selectedFile == null) return;
				}
				// With nothing typed, the last clicked selection stands.
				dlg.dispose();
			}
		});
	}

	public void setCurrentDirectory(File f) {
		fc.setCurrentDirectory(f);
	}

	public boolean accept(File f) {
		return true;
	}

	public void setSelectedFile(File f) {
		selectedFile = f == null ? null : f.getAbsolutePath();
	}

	/** Shows the chooser until a choice is made; the chosen path, or null. */
	public String Show() {
		dlg.setVisible(true);
		return selectedFile;
	}
}
