/*
 * Builds the strip of clickable icons shown with a project or spreadsheet: exit, help, an optional
 * look-up eye, a lock toggle and, in the first constructor only, an account icon. The first
 * constructor collects the icons into a BoxPanel that also serves as dataPanel. The second adds
 * them straight into a FlowLayout JPanel sized to the given width and depth. Each lock listener
 * flips either the table's editable flag, when an LTable is given, or the project lock, then calls
 * UpdateLock, which swaps in a fresh icon carrying the same lockListener. dispose drops the held
 * references and empties dataPanel.
 */
package TabPanels;

import Common.Constants;
import Common.LMessage;
import Common.Utilities;

import GUI.BoxPanel;
import GUI.GUI_2;
import GUI.LImage;

import General.DBaseAccess;
import General.Estimator;
import General.Global;
import General.VJClient;

import Panels.ProjectPanel;

import Project.Project_2;

import Tables.EWSTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import lwst.LTable;

public class CommonIconsPanel {
    public LTable ltable;                // LTable of spreadsheet
    public BoxPanel boxPanel;
    public JPanel dataPanel;
    public JButton exitButton, lookUp;
    /**
     * UpdateLock replaces this LImage on every toggle, so any code still holding an older instance
     * points at an icon that is no longer on screen.
     */
    public LImage lockButton;
    /**
     * Kept in a field so UpdateLock can attach the same handler to each replacement lock icon.
     */
    public MouseListener lockListener;
    public Project_2 thisProject;
    /**
     * Background colour that UpdateLock reuses when it builds the replacement lock icon.
     */
    public Color backGround;
    ProjectPanel projectPanel;
    JFrame frame;

	@Override
	protected void finalize () throws Throwable {
		try {
			if (Constants.debugMode)
				System.out.println ("Finalizing CommonIconsPanel");
		} catch (Exception ex) {		
		} finally {
			super.finalize();
		}	
	}

	public void dispose() {
	    try {
            projectPanel = null;
            frame = null;
	    	if (boxPanel != null) boxPanel.dispose();  
	    	boxPanel = null;
	        ltable = null;
	        dataPanel.removeAll();
	    	thisProject = null;
	    	// Asks the runtime to run pending finalizers, such as the debug trace above, now that
	    	// the references have been cleared.
	    	Runtime.getRuntime().runFinalization();
	    } catch (Exception ex) {
	        VJClient.ExceptionError("dispose()", ex);
	    }
	}

	public CommonIconsPanel(Project_2 proj, JComponent parent, boolean showExit, LTable ltable, Color bgd) {
        FlowLayout flow = new FlowLayout();
        Vector <LImage> icons = new Vector<LImage>();
        // Handler for the Alt-Shift-X accelerator: with Ctrl and Alt both held it halts the JVM at
        // once, skipping shutdown hooks; otherwise it posts a status notice and calls
        // Estimator.Exit(0).
        ActionListener exitl = new ActionListener() {
			public void actionPerformed(ActionEvent me) {
				if (GUI_2.IsAltDown(me) && GUI_2.IsControlDown(me)) 
					Runtime.getRuntime().halt(0);
				else {
					Constants.status.Notify("Exiting EstimatorVJ");
                	Estimator.Exit(0);
				}
			}
    	};
        ActionListener helpListener = new ActionListener() {
			public void actionPerformed(ActionEvent me) {
               Estimator.ExecuteHelp(me, proj);
               Estimator.RefocusLTable((Component) me.getSource());
			}
    	};
        thisProject = proj;
        this.ltable = ltable;        // keep a reference to the LTable
        backGround = bgd;
        
        icons.add(new LImage (30, 40, Global.images + "Exit.gif", "<html>E<span style=\"color: red;\">x</span>it</html>", Global.exitMessage, 'X', 
     	      new MouseAdapter() {
               // A Ctrl-click calls RestartVJ first and then carries on. With Alt also held the
               // JVM halts; a plain Ctrl-click ends in Estimator.Exit(0). Alt alone, with a
               // project, closes only that project's frame.
               public void mouseClicked(MouseEvent me) {
                  if (GUI_2.IsControlDown(me))
                      Estimator.RestartVJ();
                  if (GUI_2.IsAltDown(me) && GUI_2.IsControlDown(me)) 
                      Runtime.getRuntime().halt(0);                   
                  else {
                     Constants.status.Notify("Exiting EstimatorVJ");
                     if (proj != null && GUI_2.IsAltDown(me))
                         proj.frame.dispose();
                     else
                        Estimator.Exit(0);
                  }
               }
            }, bgd));
        icons.add(new LImage (30, 40, Global.images + "Help.gif", "Help", "Show Help File", 'H', 
      	      new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                	try {
                	   Estimator.ExecuteHelp(me, proj);
                       Estimator.RefocusLTable((Component) me.getSource());
                	} catch (Exception ex) {
                		LMessage.Inform("Help does not 'Open'", ex);
                	}
                };
             }, bgd));
        
        // Look-up and lock icons need a project; without one the strip holds only exit, help and
        // account.
        if (proj != null) {
        	boolean lock = proj.isLocked;
        	if (ltable != null) {
                icons.add(new LImage (30, 40, Global.images + "eye.gif", "LookUp", "Look Up Value", 'U', 
          	      new MouseAdapter() {
                    public void mouseClicked(MouseEvent evt) {  
                      ((EWSTable) ltable).DoLookUp(evt);
                    }
                 }, bgd));  
                // When a table is given, its editable flag sets the starting icon instead of the
                // project lock. For example, an unlocked project with a read-only table starts
                // with the Locked icon.
                lock = !ltable.editable;
        	}
	        // project lock button
            if (lock)
      	    	lockButton = new LImage (30, 40, Global.images + "Locked.png", "Locked", "Click to Unlock", 'L', null, bgd);
            else
    	        lockButton = new LImage (30, 40, Global.images + "UnLocked.png", "UnLocked", "Click to Lock", 'L', null, bgd);
		    lockListener = new MouseAdapter() {       
			  public void mouseClicked(MouseEvent me) {
	  	         // Checked first: a project locked by another user (names compared ignoring case)
	  	         // cannot be toggled unless the account name equals the literal here. Only account
	  	         // managers see the owner's name in the message; everyone else sees "private".
	  	         if (proj.isLocked && proj.lockUser != null && !proj.lockUser.equalsIgnoreCase(Global.userName) && !Global.accountName.equals("CCSi")) {
                     LMessage.Inform(CommonIconsPanel.this.dataPanel,
	                        String.format("This Project can only be Unlocked by '%s'", DBaseAccess.IsAccountManager() ? proj.lockUser : "private"));
                     return;
	  	         }
		  	     // While vetted costs are in use, no toggle is allowed in either the table or the
		  	     // project branch.
		  	     if (proj.includeVettingFlag) {
		  	    	 LMessage.Inform (proj.frame, "You cannot make changes while 'Use Vetted Costs'<br>is turned ON");
		  	    	 return;
		  	     }
	             boolean locked;
	             if (ltable != null) {
	            	// With a table, a locked project blocks the toggle silently; otherwise the
	            	// table's editable flag flips and the icon shows its inverse.
	            	if (proj.isLocked)
	            		return;
                    ltable.editable = !ltable.editable;
	            	locked = !ltable.editable;
	            } else {
	            	// Flips the flag in memory first, then hands the new state to SetProjectLock.
	            	locked = proj.isLocked = !proj.isLocked;
		  	        proj.SetProjectLock(locked);  // toggle project lock
		  	     }
		  	     UpdateLock (locked);
		  	     // This can only be reached through the project branch, because the table branch
		  	     // returns whenever the project is locked. A null lockUser removes any owner,
		  	     // and SaveDefaults stores the choice.
		  	     if (proj.isLocked && DBaseAccess.IsAccountManager()) {
		  	    	 if (LMessage.Confirm (CommonIconsPanel.this.dataPanel, 
		  	    			 "Permanently Lock this Project?<br>Only <b>YOU</b> will be able to Unlock it"))
		  	    	   proj.lockUser = Global.userName;
		  	    	 else
		  	    		 proj.lockUser = null;
		  	    	proj.SaveDefaults();
		  	     }
			   }
		   }; 
		   // The listener goes on the image label rather than on the LImage itself, the same way
		   // UpdateLock reattaches it.
		   lockButton.imageLabel.addMouseListener(lockListener);
		   icons.add(lockButton);
        }
        // manage "Account" button
        icons.add(new LImage (30, 40, Global.images + "Accounts.png", "My Account", "Manage Account and Contracts", 'A', 
       	      new MouseAdapter() {
                 public void mouseClicked(MouseEvent me) {
                    Estimator.ManageAccount(me);
                    Estimator.RefocusLTable((Component) me.getSource());
                 }
              }, bgd));
        // add key listener for Alt-Shift-X to exit program
	    Utilities.SetAcceleratorKey (icons.get(0), KeyEvent.VK_X, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, "Exit", exitl);
   	    dataPanel = boxPanel = new BoxPanel (false, 200, 32, 1, "", icons);
	}
	
	/**
	 * Builds a smaller strip with no account icon and no owner check on unlocking. boxPanel stays
	 * null, which UpdateLock uses to choose dataPanel as the container.
	 */
	public CommonIconsPanel(Project_2 proj, boolean showExit, LTable ltable, int width, int depth, Color bgd) {
		thisProject = proj;
		this.ltable = ltable;        // keep a reference to the LTable
        backGround = bgd;
        dataPanel = new JPanel (new FlowLayout());
        dataPanel.add(new LImage (30, 40, Global.images + "Exit.gif", "Exit", Global.exitMessage, 'X', 
     	      new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                    if (GUI_2.IsAltDown(me) && GUI_2.IsControlDown(me)) 
                  	    Runtime.getRuntime().halt(0);
                    else {
	                    // An Alt-click with a project closes only the project's frame; otherwise
	                    // the application exits, with no status notice in this variant.
	                    if (proj != null && GUI_2.IsAltDown(me))
	                        proj.frame.dispose();
	                    else
	                       Estimator.Exit(0);
                    }
                }
	         }, bgd));
      	dataPanel.add(new LImage (30, 40, Global.images + "Help.gif", "Help", "Show Help File", 'H', 
	       	      new MouseAdapter() {
	                 public void mouseClicked(MouseEvent me) {
	                    Estimator.ExecuteHelp(me, proj);
	                    Estimator.RefocusLTable((Component) me.getSource());
	                 }
            }, bgd));
        if (proj != null) {
	        // add LookUp eye if LTable specified
        	if (ltable != null) {
		        dataPanel.add(new LImage (30, 40, Global.images + "eye.gif", "LookUp", "Look Up Value", 'U', 
	      	      new MouseAdapter() {
	                    public void mouseClicked(MouseEvent evt) {  
	                      ((EWSTable) ltable).DoLookUp(evt);
	                    }
	                 }, bgd));   
            }
	        // project lock button
            if (proj.isLocked)
      	    	lockButton = new LImage (30, 40, Global.images + "Locked.png", "Locked", "Click to Unlock", 'L', lockListener, bgd);
            else
    	        lockButton = new LImage (30, 40, Global.images + "UnLocked.png", "UnLocked", "Click to Lock", 'L', lockListener, bgd);
		    lockListener = new MouseAdapter() {       
			   public void mouseClicked(MouseEvent me) {
		  	     // Here vetting blocks the toggle only while the project is also locked.
		  	     if (thisProject.includeVettingFlag  && thisProject.isLocked) {
		  	    	 LMessage.Inform(CommonIconsPanel.this.dataPanel, "No Editing of this project can be made while<br>'Use Vetting' is turned ON");
		  	    	 return;
		  	     }
                 boolean locked;
                 if (ltable != null) {
	            	if (proj.isLocked)
	            		return;
	              	ltable.editable = !ltable.editable;
	            	locked = !ltable.editable;
	            } else {
	            	locked = proj.isLocked = !proj.isLocked;
		  	        proj.SetProjectLock(locked);  // toggle project lock
		  	     }
		  	     UpdateLock(locked);
			   }
			}; 
			lockButton.addMouseListener(lockListener);
		    dataPanel.add(lockButton);
        }
        dataPanel.setSize(width, depth);
	}
	
	/**
	 * Replaces the lock icon with one that matches the new state and carries the same
	 * lockListener, in boxPanel's box where the first constructor made one, else in dataPanel.
	 */
	public void UpdateLock(boolean locked) {
		// Picks where the lock icon lives: boxPanel's inner box when the first constructor built
		// one, otherwise dataPanel.
		java.awt.Container box = boxPanel != null ? boxPanel.box : dataPanel;
		box.remove(lockButton);
	    if (!locked)
	    	lockButton = new LImage (30, 40, Global.images + "UnLocked.png", "UnLocked", "Click to Lock", 'L', null, backGround);
		else
			lockButton = new LImage (30, 40, Global.images + "Locked.png", "Locked", "Click to Unlock", 'L', null, backGround);
		lockButton.imageLabel.addMouseListener(lockListener);
		// Index -1 appends, so the new icon goes to the end of the container; in the first
		// constructor's layout it then follows the Account icon.
		box.add(lockButton, -1);
		// validate lays the container out again after the remove and add, and repaint draws the
		// new image.
		dataPanel.validate();
		dataPanel.repaint();
	}
}
