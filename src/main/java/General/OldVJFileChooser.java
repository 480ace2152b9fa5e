/*
 * Shows a modal dialog for choosing a folder or file, filtered by a type code. Type 1 lists
 * folders and enables selection only on a folder named ESTDATA8 in any case. Type 2 lists folders
 * and .backup, .estzip or .DIR files. Type 3 lists only folders that have no Estdata8 subfolder.
 * The chooser's own buttons are hidden; instead, cancel and select buttons sit in a panel at the
 * bottom, and select appears only while setSelectedFile has accepted the current file.
 */
package General;

import FileUtilities.MyFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OldVJFileChooser extends MyFileChooser
{
	private int chooserType;

	// note: cFolder is the initial folder of the filechooser
	public OldVJFileChooser(Component c, String title, String cFolder,int filterType)
	{
		super();
		Init();
		// set up the initial dir
		initialFolder=cFolder;
		chooserType=filterType;
		setCurrentDirectory(new File(initialFolder));

		// set up the parent
		parent=c;
		fc.setControlButtonsAreShown(false);
		// A modal dialog with no owner frame; it is centred on the parent component after packing.
		dlg = new JDialog((JFrame) null,true);
		dlg.setLayout(new BorderLayout());
		dlg.add(this,"Center");
		dlg.setTitle(title);
		// Only the height of 40 matters here; the south region of the BorderLayout stretches the
		// panel to the dialog's width.
		choicePanel.setPreferredSize(new Dimension(0,40));
		((FlowLayout)choicePanel.getLayout()).setAlignment(FlowLayout.CENTER);
		choicePanel.add(cancel);
		choicePanel.add(select);
		select.setVisible(false);
		select.setSize(new Dimension(100,32));
		dlg.add(choicePanel,"South");
		dlg.pack();
		dlg.setLocationRelativeTo(parent);
	}

	/**
	 * Controls which entries are listed. In type 2, .backup and .estzip must match in case but
	 * .DIR need not, so "a.dir" is listed and "a.BACKUP" is not; any other type code lists
	 * everything.
	 */
	public boolean accept(File f)
	{
		switch (chooserType)
		{
		case 1:
			if (f.isDirectory())
				return true;
			return false;
		case 2:
			if (f.isDirectory() || f.getAbsolutePath().endsWith(".backup") || f.getAbsolutePath().endsWith(".estzip") || f.getAbsolutePath().toUpperCase().endsWith(".DIR"))
				return true;
			return false;
		case 3:
			if (f.isDirectory())
			{	// don't select existing estimating projects
				// The subfolder name is checked with the exact case "Estdata8", so on a
				// case-sensitive file system a differently cased folder does not block the choice.
				if ((new File(f.getAbsolutePath()+"/Estdata8")).exists())
					return false;
				return true;
			}
			return false;
		default:
			return true;
		}
	}
	
	/**
	 * Stores the absolute path as selectedFile and shows the select button only when the entry
	 * fits the chooser type. A null file clears the selection without changing the button, and any
	 * other type code changes neither.
	 */
	public void setSelectedFile(File f)
	{
		if (f == null)
		{
			selectedFile=null;
			return;
		}
		
		switch (chooserType)
		{
		case 1:
			if (f.getName().toUpperCase().equals("ESTDATA8"))
			{
				selectedFile=f.getAbsolutePath();
				select.setVisible(true);
			}
			else
			{
				selectedFile=null;
				select.setVisible(false);
			}
				break;			

		case 2:
			if (f.getAbsolutePath().endsWith(".backup") || f.getAbsolutePath().endsWith(".estzip") || f.getAbsolutePath().toUpperCase().endsWith(".DIR"))
			{
				selectedFile=f.getAbsolutePath();
				select.setVisible(true);
			}	
			else
			{
				selectedFile=null;
				select.setVisible(false);
			}
			break;

		case 3:
			if (f.isDirectory() && !(new File(f.getAbsolutePath()+"/Estdata8")).exists())
			{	// don't select existing estimating projects
				selectedFile=f.getAbsolutePath();
				select.setVisible(true);
			}	
			else
			{
				selectedFile=null;
				select.setVisible(false);
			}
			break;
		}		
	}
}
