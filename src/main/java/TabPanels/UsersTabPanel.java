/*
 * Builds a Swing panel of titled buttons for account actions: adding, deleting and editing users,
 * switching to another login, listing contract status, and a password placeholder. Each
 * server-bound handler first asks VJClient whether the server is available and otherwise shows
 * VJComms.NoServer on the panel. The delete and edit handlers fetch the user list from
 * DBaseAccess, sort it, and show it in a small borderless frame; each selected name is then handed
 * to DeleteUser or EditUser. Reset shows or hides the buttons from DBaseAccess.connectable and
 * Global.userStatus, and runs both at the end of construction and whenever the panel is shown.
 */
package TabPanels;

import Common.LMessage;
import Common.Utilities;

import Dialogs.AddNewUser;
import Dialogs.DeleteUser;
import Dialogs.EditUser;

import GUI.GUI_2;
import GUI.TitledButton;

import General.DBaseAccess;
import General.Estimator;
import General.Global;
import General.LogIn;
import General.VJClient;
import General.VJComms;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Reset dereferences cu, du, au, cs and eu, so it relies on all five final fields being assigned,
 * which is why the constructor calls it only as its last step.
 */
public class UsersTabPanel 
    {
    /**
     * All buttons are added to this panel, and it is also the parent for messages, the pickers'
     * placement and the EditUser dialogs.
     */
    public JPanel                dataPanel = new JPanel();
    public final TitledButton    cu;
    public final TitledButton    du;
    public final TitledButton    au;
    public final TitledButton    eu;
    public final TitledButton    cs;
    public JComboBox             jcb;

    public UsersTabPanel() 
        {
        dataPanel.setBackground(Global.buttonDeselectedColour);
        // Running Reset on each show picks up any change to the user status or connectability
        // since the panel was last shown, such as after a change of user.
        dataPanel.addComponentListener(new ComponentAdapter() {
               @Override
            public void componentShown(ComponentEvent e)
               {
               Reset();
               }});

        // In each title the backslash sits just before the letter that matches the key code passed
        // next, for example "\\Add" with VK_A and "Con\\tracts" with VK_T.
        au = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "AddUser.gif", "\\Add",
                "Add User to Account", KeyEvent.VK_A, Global.buttonDeselectedColour,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        if (VJClient.ServerIsAvailable()) {
                            // The AddNewUser object is not kept, so constructing it is the whole
                            // action.
                            new AddNewUser();
                        }
                        else {
                            VJComms.NoServer(dataPanel);
                        }
                    }
                });

        du = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "DeleteUser.gif", "\\Delete",
                "Delete User from Account", KeyEvent.VK_D, Global.buttonDeselectedColour,
                new ActionListener() {
                   @Override
                public void actionPerformed(ActionEvent evt) {
                    if (VJClient.ServerIsAvailable()) {
                        // Pick the users to delete from a list
                        Global.mainWindow.frame.setCursor(Global.waitCursor);
                        final JPanel jp = new JPanel();
                        String[] userList = DBaseAccess.GetUserList();
                        Global.mainWindow.frame.setCursor(Global.defaultCursor);
                        // A null list ends the action without any message or frame.
                        if (userList == null) return;
                        // The sort is in place and uses String natural order, which is
                        // case-sensitive, so "Zed" is listed before "amy".
                        Arrays.sort(userList);
                        Global.mainWindow.frame.setCursor(Global.defaultCursor);
                        Point loc = du.button.getLocation();
                        SwingUtilities.convertPointToScreen(loc, du.button);
                        final JFrame fr = new JFrame();
                        fr.setLayout(new BorderLayout());
                        fr.setSize(300, 400);
                        // The frame has no title bar, so its own Cancel and Delete buttons are the
                        // way it is disposed.
                        fr.setUndecorated(true);
                        fr.setLocationRelativeTo(dataPanel);
                        final JList<String> jl = new JList<String>(userList);
                        final JScrollPane jsp = new JScrollPane(jl);
                        fr.add(jsp, BorderLayout.CENTER);
                        JButton cancel = new JButton("Cancel");
                        cancel.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae)
                                {
                                fr.dispose();
                                }});
                        
                        jp.add(cancel);
                        
                        JButton done = new JButton("Delete");
                        done.addActionListener(new ActionListener(){
                            @Override
                            public void actionPerformed(ActionEvent ae)
                                {
                                // Selected names come back in list order. With an empty selection
                                // no DeleteUser is created and the frame is just disposed. Each
                                // DeleteUser gets the still-open picker frame as its parent, which
                                // is why dispose follows the loop.
                                List<String> sl = jl.getSelectedValuesList();
                                for(int ct = 0; ct < sl.size(); ct++)
                                    {new DeleteUser(fr, sl.get(ct));}
                                fr.dispose();
                                }});
                        done.setSize(80,25);
                        jp.add(done);

                        fr.add(jp, BorderLayout.SOUTH);
                        // Keeping the picker always on top stops it from falling behind the main
                        // window.
                        fr.setAlwaysOnTop(true);
                        fr.setVisible(true);
                    }
                    else {
                        VJComms.NoServer(dataPanel);
                    }

                }});
        
        eu = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "EditUser.png", "\\Edit",
                "Edit User", KeyEvent.VK_E, Global.buttonDeselectedColour,
                new ActionListener() {
                   @Override
                public void actionPerformed(ActionEvent evt) {
                    if (VJClient.ServerIsAvailable()) {
                        // Pick the users to edit from a list
                        Global.mainWindow.frame.setCursor(Global.waitCursor);
                        final JPanel jp = new JPanel();
                        String[] userList = DBaseAccess.GetUserList();
                        Global.mainWindow.frame.setCursor(Global.defaultCursor);
                        if (userList == null) return;
                        Arrays.sort(userList);
                        Global.mainWindow.frame.setCursor(Global.defaultCursor);
                        Point loc = du.button.getLocation();
                        SwingUtilities.convertPointToScreen(loc, du.button);
                        final JFrame fr = new JFrame();
                        fr.setLayout(new BorderLayout());
                        fr.setSize(300, 400);
                        fr.setUndecorated(true);
                        fr.setLocationRelativeTo(dataPanel);
                        final JList<String> jl = new JList<String>(userList);
                        final JScrollPane jsp = new JScrollPane(jl);
                        fr.add(jsp, BorderLayout.CENTER);
                        JButton cancel = new JButton("Cancel");
                        cancel.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae)
                                {
                                fr.dispose();
                                }});
                        
                        jp.add(cancel);
                        
                        JButton done = new JButton("Edit");
                        done.addActionListener(new ActionListener(){
                            @Override
                            public void actionPerformed(ActionEvent ae)
                                {
                                List<String> sl = jl.getSelectedValuesList();
                                // Unlike the delete path, the picker is disposed before any
                                // EditUser opens, and each EditUser is parented to dataPanel
                                // rather than to the frame.
                                fr.dispose();
                                for(int ct = 0; ct < sl.size(); ct++)
                                    {new EditUser(dataPanel, sl.get(ct));}
                                }});
                        done.setSize(80,25);
                        jp.add(done);

                        fr.add(jp, BorderLayout.SOUTH);
                        fr.setAlwaysOnTop(true);
                        fr.setVisible(true);
                    }
                    else {
                        VJComms.NoServer(dataPanel);
                    }

                }});
        
        cu = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "ChangeUser.gif", "\\Change",
                "Change to Another User Account", KeyEvent.VK_C, Global.buttonDeselectedColour,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        if (!VJClient.ServerIsAvailable()) {
                            VJComms.NoServer(dataPanel);
                            return;
                        }
                        // A positive login expiry time is the off-line state named in the message,
                        // and switching users is refused until it is cleared.
                        if (Global.timeLoginExpires > 0) {
                            LMessage.Inform(dataPanel, "Untick the 'Work Off-Line' option first");
                        }
                        else {
                            // Updates stay disabled from logoff until a login fully succeeds. They
                            // are re-enabled only on the successful return path.
                            Global.canUpdateFlag = false;
                            Estimator.LogOff();
                            // Keep prompting until a login succeeds; a cancelled prompt exits the program
                            while (true) {
                                // The prompt is prefilled with the current global account, user
                                // and password. A result of 1 means go on, and any other result
                                // breaks the loop.
                                LogIn temp = new LogIn(Global.accountName, Global.userName,
                                        Global.userPassword);
                                if (temp.result == 1) {
                                    try {
                                        Utilities.WaitCursor();
                                        if (!DBaseAccess.Login(Global.userName,
                                                Global.accountName, Global.userPassword)) {
                                            // A rejected database login goes back to a fresh
                                            // prompt. The finally block still restores the cursor
                                            // on this continue and on the later return.
                                            continue;
                                        }
                                        // Only a status equal to "m", ignoring case, shows the
                                        // containers of the add and delete buttons. Any other
                                        // status hides them.
                                        boolean flag = false;
                                        if (Global.userStatus.equalsIgnoreCase("m")) {
                                            flag = true;
                                        }
                                        au.getParent().setVisible(flag);
                                        du.getParent().setVisible(flag);
                                        Global.mainWindow.Reset();
                                        Global.mainWindow.setVisible(true);
                                        Global.canUpdateFlag = true;
                                        return;
                                    }
                                    catch (Exception e) {
                                        // An exception during login is printed to stderr, and the
                                        // loop then shows the prompt again.
                                        System.err.println(e);
                                    }
                                    finally {
                                        Utilities.DefaultCursor();
                                    }
                                }
                                else {
                                    break;
                                }
                            } 
                            // This is reached only through the break above, so leaving the prompt
                            // any other way than a successful login ends the program.
                            Estimator.Exit(0);
                        }
                    }});

        cs = GUI_2.AddTitledButton(dataPanel, 0, 0, Global.images + "Contracts.png", "Con\\tracts",
                "List Contracts Status", KeyEvent.VK_T, Global.buttonDeselectedColour,
                new ActionListener() {public void actionPerformed(ActionEvent ae)
                    {
                    try {
                        // Only the period12 listing is fetched. The other two lists reach
                        // CompanyContractSnapshot as null.
                        ArrayList<String> period3Rows = null, period6Rows = null, period12Rows = null;
                        Utilities.WaitCursor();
                        // The server check comes after the wait cursor is set; the outer finally
                        // restores the cursor on this early return too.
                        if(!VJClient.ServerIsAvailable()) {VJComms.NoServer(dataPanel); return;}
                    
                        try {
                            // The log message is tab-separated: account, user, then the action.
                            // For account "acme" and user "jo" it is "acme\tjo\tList Contracts".
                            String logMessage = String.format("%s\t%s\tList Contracts", Global.accountName, Global.userName);
                            period12Rows = DBaseAccess.GetContractsListing("period12", logMessage);
                        }
                        catch(Exception ee) {LMessage.Inform("Unable to extract list from Server"); return;}
                        new CompanyContractSnapshot(period3Rows, period6Rows, period12Rows, Global.accountName);
                        }
                        catch(Exception e) {LMessage.Inform("Listing of Contracts failed"); return;}
                    finally{Utilities.DefaultCursor();}
                    }});

        // This button is not stored in a field, so Reset never hides it.
        GUI_2.AddTitledButton(this.dataPanel, 0, 0, Global.images + "Locked.png",
                "\\Password", "Change Password", KeyEvent.VK_P, Global.buttonDeselectedColour,
                new ActionListener()
                {
                   @Override
                public void actionPerformed(ActionEvent ae)
                    {LMessage.Inform(dataPanel, "Not yet supported");}});

         Reset();
         }

    public void Reset()
        {
        // The change-user button depends only on whether the database is connectable. The other
        // four need a user status of "m" in either case, so "M" also qualifies.
        cu.setVisible(DBaseAccess.connectable);
        du.setVisible(Global.userStatus.equalsIgnoreCase("m"));
        au.setVisible(Global.userStatus.equalsIgnoreCase("m"));
        cs.setVisible(Global.userStatus.equalsIgnoreCase("m"));
        eu.setVisible(Global.userStatus.equalsIgnoreCase("m"));
        }
}
