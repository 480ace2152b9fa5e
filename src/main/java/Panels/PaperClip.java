package Panels;

import Common.Constants;
import Common.LMessage;
import Common.Utilities;

import Dialogs.EmailInterface;

import FileUtilities.FileUtilities_2;

import GUI.GUI_2;

import General.Global;
import General.VJClient;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;

import lwst.LTable;
import lwst.SelectionTable;

/**
    A PaperClip Button control which will check for files dropped on it and place them in the specified folder.<br>A click will show a list of all the files in the specified folder.
*/
public class PaperClip
		extends JButton {
	String folderName;
	DropTargetListener dtl;
	DropTarget dropTarget;
	LTable ltable;
	SelectionTable st;

	/**
	 * Logs only in debug mode. super.finalize runs in the finally block whatever happens.
	 */
	@Override
	protected void finalize()
			throws Throwable {
		try {
			if (Constants.debugMode) {
				System.out.println("finalizing Paperclip");
			}
		} catch (Exception e) {
			return;
		} finally {
			super.finalize();
		}
	}

	/**
	    De-allocate all memory associate with this class.
	*/
	public void dispose() {
		// Call once only: dropTarget is null afterwards, so a second call fails at
		// removeDropTargetListener.
		if (st != null) {
			st.dispose();
		}
		st = null;
		ltable = null;
		dropTarget.removeDropTargetListener(dtl);
		setDropTarget(null);
		dropTarget = null;
		dtl = null;
		Utilities.DisposeClass(getClass());
	}

	/**
	    Creates a new PaperClip and associates it to the passed LTable.
	    
	    @param p The table the documents belong to
	    @param width The width of the control
	    @param depth The height of the control
	    @param folder  The directory where the files are stored
	*/
	public PaperClip(final LTable p, final int width, final int depth, String folder) {
		this.ltable = p;
		this.folderName = folder;
		setText("<html><u>D</u>oc's</html>");
		setFont(Constants.dialogFont);
		setSize(width, depth);
		setForeground(Color.black);
		setToolTipText("<html>To Add a Document:<br><blockquote>Drop the document on the button<br>OR<br>ALT+click the button to select from the file system</blockquote><br>To List the documents<br><blockquote>Click to list documents in the Project Folder<br>OR<br>CTRL+click to list documents in the COMMON folder</blockquote></html>");
		dtl = new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetDragEvent de) {
				setForeground(Color.red);
			}

			@Override
			public void dragExit(DropTargetEvent de) {
				setForeground(Color.black);
			}

			@Override
			public void drop(DropTargetDropEvent de) {
				// The drop must be accepted before its data is read. The user's own drop action is
				// accepted, and it decides the destination below.
				de.acceptDrop(de.getDropAction());
				try {
					Transferable t = de.getTransferable();
					List files = null;
					if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
						Iterator iterator = files.iterator();
						String destFolder;

						// a copy drop goes to the common folder, any other to the project folder
						if (de.getDropAction()==DnDConstants.ACTION_COPY) {
							destFolder = Global.projectsFolder + "/Common Documents";
						} else {
							destFolder = folderName;
						}
						FileUtilities_2.CreateFolder(destFolder);

						while (iterator.hasNext()) {
							File f = (File) iterator.next();

							if (f.isDirectory()) {
								FileUtilities_2.CopyFolder(f.getCanonicalPath(), destFolder, "", "", "");
							} else {
								FileUtilities_2.CopyFile(f.getCanonicalPath(), destFolder + "/" + f.getName());
							}

							// A name is listed only once. Dropping a file whose name is already
							// listed copies it again but adds no row.
							if (Utilities.Find(f.getName(), ltable.td.paperClips, 0, 0, true)==-1) {
								Vector v = new Vector();
								v.add(f.getName());
								ltable.td.paperClips.add(v);
								ltable.td.SetDataAsAltered();
							}
						}
					}
					de.dropComplete(true);
				} catch (Exception e) {
					de.dropComplete(false);
					VJClient.ExceptionError("PaperClip drop", e);
				}
				// Reached after success and after a logged failure alike, so the button always
				// returns to black.
				setForeground(Color.black);
			}
		};
		dropTarget = new DropTarget(this, dtl);
		setDropTarget(dropTarget);
	}

	/**
	    Add a document to the list of documents.
	    
	    @param filename Fully qualified filename of document to add to the paperclip
	*/
	public void Add(String filename) {
		Vector v = new Vector();
		// Only the base name is kept; opening and deleting later join it with folderName. Unlike a
		// drop, no duplicate check is made.
		v.add(new File(filename).getName());
		ltable.td.paperClips.add(v);
		ltable.td.SetAsAltered();
	}

	/**
	    Lists, opens or adds documents depending on the modifier keys held.
	*/
	public void ShowList(ActionEvent ae) {
		ShowList(GUI_2.IsControlDown(ae), GUI_2.IsAltDown(ae));
	}

	public void ShowList(MouseEvent me) {
		ShowList(me.isControlDown(), me.isAltDown());
	}

	public void ShowList(boolean isControlDown, boolean isAltDown) {
		// Ctrl+Alt only collects garbage. If that throws, control falls through to the Ctrl
		// branch.
		if (isControlDown && isAltDown) {
			try {
				Utilities.CollectGarbage();
				return;
			} catch (Exception e) {
			}
		}

		// Ctrl opens a file from the common folder without adding it to the list.
		if (isControlDown) {
			String fileName = FileUtilities_2.ChooseFile(ltable.lwindow, Global.projectsFolder + "/Common Documents", null);
			if (fileName != null) {
				Utilities.ExecuteProgram(fileName);
			}
			return;
		}

		// Alt copies a chosen file into folderName and lists its name once. The chooser result
		// must not be null; an empty string means nothing was chosen.
		if (isAltDown) {
			String fileToInclude = FileUtilities_2.ChooseOpenFile(ltable.lwindow, "", null);
			if (fileToInclude.length() > 0) {
				FileUtilities_2.CreateFolder(folderName);
				FileUtilities_2.CopyFile(fileToInclude, folderName + "/" + FileUtilities_2.GetPathFilename(fileToInclude));
				if (Utilities.Find(FileUtilities_2.GetPathFilename(fileToInclude), ltable.td.paperClips, 0, 0, true)==-1) {
					Vector v = new Vector();
					v.add(FileUtilities_2.GetPathFilename(fileToInclude));
					ltable.td.paperClips.add(v);
					ltable.td.SetAsAltered();
				}
			}
			return;
		}

		// The list is rebuilt from the folder on every plain click. Names with no file on disk
		// drop out, and files added outside this control appear.
		ltable.td.paperClips = CreateFileList();
		if (ltable.td.paperClips.size()==0) {
			LMessage.Inform(ltable.td.ParentWindow(), "No Files Exist");
			return;
		}

		ActionListener openListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// As the list's own Select does, Open waits for a row to be selected.
				if (st.table.getSelectedRow() < 0)
					return;
				Utilities.SetWaitCursor(st.dlg);
				ExecuteDocument(st.table.getSelectedRow());
				Utilities.SetDefaultCursor(st.dlg);
				st.dlg.dispose();
			}
		};

		Vector headingList = new Vector();
		headingList.add("File Name");
		JButton delete = new JButton("Delete");
		delete.setSize(80, 25);
		delete.setForeground(Color.red);
		st = new SelectionTable(ltable.td.paperClips, headingList, true, true, delete);

		st.select.setText("Open");
		st.select.setForeground(Color.black);
		// The select button's own listeners are removed so that Open runs only openListener, which
		// is added below.
		ActionListener[] kl = st.select.getActionListeners();
		for (int ct = 0; ct < kl.length; ct++) {
			st.select.removeActionListener(kl[ct]);
			kl[ct] = null;
		}
		delete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				int selectedRows[] = st.table.getSelectedRows();
				// Rows are removed from the highest index down, so each removal leaves the lower
				// indices still to be handled in place. With rows 1 and 3 selected, removing 3
				// first keeps row 1 at index 1.
				for (int row = selectedRows.length-1; row>=0; row--) {
					String fileName = (String) st.table.getValueAt(selectedRows[row], 0);
					if (LMessage.Confirm(st.dlg, "DELETE File '" + fileName + "'")) {
						FileUtilities_2.DeleteFile(folderName + "/" + fileName);
						ltable.td.paperClips.removeElementAt(selectedRows[row]);
						ltable.td.SetAsAltered();
						st.table.repaint();
					}
				}
				st.Reset();
			}
		});

		st.select.addActionListener(openListener);

		st.dlg.setTitle("Select File");
		if (ltable.td.ParentWindow() != null) {
			Utilities.PositionInFrame(ltable.td.ParentWindow(), st.dlg);
		} else {
			if (Global.mainWindow != null) {
				Utilities.PositionInFrame(Global.mainWindow, st.dlg);
			} else {
				st.dlg.setLocationRelativeTo(null); // center to screen
			}
		}

		st.table.getColumnModel().getColumn(0).setPreferredWidth(350);
		st.table.setFont(Global.textFont);
		st.table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		final JButton email = new JButton("Email");
		email.setSize(80, 25);
		email.setForeground(Color.GREEN.darker().darker());
		Utilities.SetActionKey(ltable.lwindow.splitPane, email, KeyEvent.VK_E, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK, "email", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						// Attachments are full paths built from folderName and each selected name.
						// With none selected no email is started, and the dialog is closed either
						// way.
						Vector attachments = new Vector();
						for (int row = 0; row<st.table.getRowCount(); row++) {
							if (st.table.isRowSelected(row)) {
								attachments.add(folderName + "/" + (String) st.table.getValueAt(row, 0));
							}
						}
						if (attachments.size()>0) {
							new EmailInterface(null, attachments);
						}
						st.cancel.doClick();
					}
				});
		st.Add(email, 0);

		st.dlg.setVisible(true);

		if (st.result) {
			ExecuteDocument(st.table.getSelectedRow());
		}
		// Once the dialog returns, st and its table are released, and the Email key with them.
		// ExecuteDocument and the list listeners therefore work only while the dialog is showing.
		st.dlg.remove(st.scrollPane);
		st.scrollPane = null;
		st.table = null;
		st = null;
		ltable.lwindow.splitPane.getActionMap().remove("email");
		System.gc();
	}

	/**
	    Creates a list of the files in the folder, one row per file.
	*/
	public Vector CreateFileList() {
		Vector list = new Vector();
		// line is reused for every file. Cloning it gives each row its own one-element Vector, so
		// clearing line later leaves earlier rows intact. An empty folder yields an empty list.
		Vector line = new Vector();
		Vector fileList = FileUtilities_2.CreateFileList(folderName);
		for (int ct = 0; ct<fileList.size(); ct++) {
			line.clear();
			line.add(fileList.get(ct));
			list.add(line.clone());
		}
		return list;
	}

	/**
	    Execute the document selected in the list.
	    
	    @param row Not used; the currently selected row is executed
	*/
	public void ExecuteDocument(int row) {
		// The row argument is ignored, so a row must be selected in the open list.
		String fileName = folderName + "/" + (String) st.table.getValueAt(st.table.getSelectedRow(), 0);
		Utilities.ExecuteProgram(fileName);
	}

}
