/*
 * Builds the project edit toolbar as a MenuPanel of titled icons, each handing its click to a
 * Project_2 operation. The operations cover the section list, the resource library, an optional
 * Gantt/cash-flow look-up, template creation, account codes, composite expansion, search, and
 * colours and fonts. Account codes, composite expansion, colours and the backup revert refuse to
 * run while the project is locked and tell the user to unlock it. Template creation and revert
 * report success or failure with LMessage.
 */
package TabPanels;

import Common.Constants;
import Common.LMessage;
import Common.Utilities;

import FileUtilities.FileUtilities_2;

import GUI.GUI_2;
import GUI.TitledButton;

import General.Global;

import Project.ProcessAccountCodes;
import Project.Project_2;
import Project.SearchProject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class ProjectEditTabPanel {
    public MenuPanel dataPanel;
	public TitledButton editColours;
    public JButton b; 

    public ProjectEditTabPanel(Project_2 proj) {
        int startPosition = 0;
        dataPanel = new MenuPanel();
        dataPanel.setBackground(Global.buttonDeselectedColour);
        // Placed 5 pixels in from the left, so the panel is 10 pixels narrower than the screen and
        // 100 pixels high.
        dataPanel.setBounds(5, 40, Global.screenWidth-10, 100);
        // edit the section list
		GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, 
		        Global.images + "EditSectionList.gif", "\\Names", "Edit Section List", 'N', 
		        Global.buttonDeselectedColour, new ActionListener() {
			        public void actionPerformed(ActionEvent ae) {
				      proj.EditSectionList ();
			        }
		        });
		// edit project's resource library
		b = GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, 
		        Global.images + "EditRCL.gif", "\\Library", "Edit Resource Library", 'L', 
		        Global.buttonDeselectedColour, new ActionListener() {
			        public void actionPerformed(ActionEvent ae) {
			    	   // EditResourceLibrary takes a MouseEvent, so one is built from the action:
			    	   // source b, the action's time and modifiers, one click, placed at b's
			    	   // bottom-right corner (x plus width, y plus height).
			    	   proj.EditResourceLibrary(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, ae.getWhen(), 
			    			ae.getModifiers(), b.getX()+b.getWidth(), 
			    			b.getY()+b.getHeight(), 1, false));
			        }
		        });
		
		// Ctrl-click reverts the resource library to a backup
		b.addMouseListener(new MouseAdapter() {
	           public void mouseClicked (MouseEvent me) {
	        	  if (me.isControlDown()) {
     	              if (proj.isLocked) {
	 	                    LMessage.Inform ("Unlock the Project First");
	 	                    return;
	 	                 }
	        	      if (LMessage.Confirm(proj.frame, "You have chosen to REVERT to a previous BACKUP<br>of Your Resource Library.<br>Continue?")) {
	        	    	// The chooser starts at the project's timed backup path for its resources
	        	    	// file; an empty returned name means nothing was chosen, and nothing is
	        	    	// copied.
	        	    	String fname = FileUtilities_2.ChooseFile (Utilities.GetParentLWindow(dataPanel), 
	        	    			proj.JOBDR + "TIMEDBACKUP/" + proj.jobCode + ".RESOURCES", null);
	        	        if (fname.length() > 0) { 
	        	        	// The chosen backup is copied over the file SetProjectFileName gives
	        	        	// for "Resources", and the boolean result picks the message.
	        	        	if (FileUtilities_2.CopyFile (fname, proj.SetProjectFileName("Resources")))
	        	        		LMessage.Inform (dataPanel, "REVERT was Successful");
	        	        	else
	        	        		LMessage.Inform(dataPanel, "Unable to Restore the Backup<br>Try again");
	        	        	// Resets the section list window's cursor after a revert attempt.
	        	        	proj.editSectionList.DefaultCursor();
	        	        }
	        	      }
	        	    }
	           }
        });
		
		// The Gantt/cash-flow look-up icon appears only when that feature is enabled globally.
		if (Global.GCFEnabled)
		   GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, 
		        Global.images + "GCFLookUp.gif", "GCF LookUp", "\\Gantt/Cash Flow Look Up Data", 'G', 
		        Global.buttonDeselectedColour, new ActionListener() {
			        public void actionPerformed(ActionEvent ae) {
		    	       proj.EditGCFLookUp();
		            }	    
		        });
		// saveas icon - make Project into a Project Template 
		GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, 
		        Global.images + "MakeProjectTemplate.gif", "SaveAs \\Template", "Make \\Template from this Project", 'T', 
		        Global.buttonDeselectedColour, new ActionListener() {
			        public void actionPerformed(ActionEvent ae) {
			    	   if (proj.MakeTemplate())
			    	       LMessage.Inform (dataPanel, "Template Creation Successful");
			    	   else
			    		   LMessage.Inform (dataPanel, "Template Creation FAILED");
			        }
		});
	    GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, 
		        Global.images + "Accounts.png", "\\Account Codes", "Create Account Bridging files", 'A', 
		        Global.buttonDeselectedColour, new ActionListener() {
			        public void actionPerformed(ActionEvent ae) {
			       	 if (proj.isLocked) {
		   		           LMessage.Inform ("Unlock the Project First");
		   		           return;
		   		         }
			       	// Creating ProcessAccountCodes is the whole action; the object is not kept.
			       	new ProcessAccountCodes(proj);
			        }		
		});
		// expand composites
		if (proj != null)
		   GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, 
				Global.images + "ExpandComposites.png", "E\\xpandCC+", "Expand All Composites", 'X', 
				Global.buttonDeselectedColour, new ActionListener() {
		            public void actionPerformed(ActionEvent ae) {
		           	 if (proj.isLocked) {
			   		           LMessage.Inform ("Unlock the Project First");
			   		           return;
			   		         }
		                if (!LMessage.Confirm (dataPanel, "Expand Composites in Project?"))
		                	return;
		                ((Component) ae.getSource()).setCursor(Global.waitCursor);
		                // Expansion runs on its own thread so the event thread is not held while
		                // it works.
		                new Thread(new Runnable () {
				      	      public void run() {		     				              
		            	         proj.ExpandAllComposites (true);
				              }
				            }).start();
						((Component) ae.getSource()).setCursor(Global.defaultCursor);	
		            }
		});
		// search project
		GUI_2.AddTitledIcon(dataPanel, 0, 0, 40, 
				Global.images + "Search.gif", "\\Find", "Search Project for Entries", 'F', 
				Global.buttonDeselectedColour, new ActionListener() {
		            public void actionPerformed(ActionEvent ae) {
		              new SearchProject(proj);
		            }
		        });
		// edit the Colour/Font
	    editColours = new TitledButton (40, Constants.iconSize+8, Global.images + "Colour.gif", "Edit \\Colours/Fonts", 
	    		Global.chooseWSAttributesMessage, 'C');
	    editColours.button.addActionListener(new ActionListener () {
           public void actionPerformed (ActionEvent ae) {
          	   if (proj.isLocked) {
   	                    LMessage.Inform ("Unlock the Project First");
   	                    return;
   	                 }
         	   // The order is: pick the attributes, apply them to the window, bring the window to
         	   // the front, then give its table focus.
         	   proj.editSectionList.ChooseWSAttributes();
		       proj.editSectionList.SetWindowAttributes();
		   	   proj.editSectionList.lwindow.toFront();
		   	   proj.editSectionList.table.requestFocusInWindow();
			  }
		   });
	    editColours.button.setBackground(Global.buttonDeselectedColour);
		editColours.setBackground(Global.buttonDeselectedColour);
		editColours.setVisible(true);
	    dataPanel.add(editColours);
	    dataPanel.setVisible(true);
    }    
}
