/*
 * Shows the login dialog and copies the entered account, user and password into Global. The
 * constructor builds the nested panels, takes the fields back out of them into static references,
 * picks which field gets focus and shows the dialog; the login image, the default button and a
 * successful telephone login all lead to EnterKeyPressed. EnterKeyPressed flashes the password
 * field when the password is shorter than five characters; otherwise it initialises
 * Global.preferences, sets result to 1 and disposes the dialog. When the account server cannot be
 * reached, the name fields are disabled and the login image and default button are withheld,
 * leaving the telephone route.
 */
package General;

import Common.LMessage;

import GUI.BoxPanel;
import GUI.LDialog;
import GUI.LImage;
import GUI.LPasswordField;
import GUI.LTextField;

import cryptic.Cryptic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class LogIn {

	public String userName,userPassword,accountName;
	public LDialog d;
	JCheckBox encryptPwd;
	BoxPanel boxPanel;
	/**
	 * 0 until a login completes, 1 after EnterKeyPressed accepts the password, and 2 after a
	 * successful telephone login.
	 */
	public int result=0;
	/**
	 * These fields are static, so each new LogIn replaces them for all instances, and the
	 * anonymous listeners and EnterKeyPressed read whichever fields were built last.
	 */
	public static JTextField an,un,up;

	public LogIn(String aName,String uName,String uPassword){
		boxPanel =
			new BoxPanel(true,600,250,0,"",
					     new LImage(600,85,"./Extras/Images/EstimatorVJTitle.png"),
				         new BoxPanel(true,600,90,5,"",
				        		 new BoxPanel(false,600,25,0,"",
				        				 Box.createRigidArea(new Dimension(80,10)),
				        				 new LTextField("Account Name",100,aName,20,null),
				        				 Box.createRigidArea(new Dimension(80,10))),
				        		 new BoxPanel(false,600,25,0,"",
					        			 Box.createRigidArea(new Dimension(80,10)),
					        			 new LTextField("User Name",100,uName,20,null),
					        			 Box.createRigidArea(new Dimension(80,10))),
					        	 new BoxPanel(false,600,25,0,"",
					        			 Box.createRigidArea(new Dimension(80,10)),
					        			 new LPasswordField("Password",100,uPassword,20,null),
					        			 new JCheckBox("Encrypt Password"))),
				         new BoxPanel(false,600,80,0,"",
			        			 Box.createRigidArea(new Dimension(200,0)),
			        			 Box.createRigidArea(new Dimension(200,0)),
				        		 new BoxPanel(false,200,80,20,"",
				                     new LImage(32,32,"./Extras/Images/Telephone.png",
				                    		 	new MouseAdapter(){
													public void mouseClicked(MouseEvent e) {
														// A telephone login needs a password of at least
														// five characters before it is attempted; the dialog
														// is sent back and then brought to the front before
														// the phone dialog opens.
														if(up.getText().length()<5){
															LMessage.Inform(d,"You must enter your password first");
															return;
														}
														d.toBack();
														d.toFront();
														if(RemoteLogIn.DoPhoneLogin(d, an.getText(), un.getText(),up.getText())){
															EnterKeyPressed();
															// Set after EnterKeyPressed, so it overrides the 1
															// that EnterKeyPressed writes when it accepts the
															// password.
															result=2;
														}
													}
												}),
						                 new LImage(48,24,"./Extras/Images/ExitButton.png",
						                		 	new MouseAdapter(){
														public void mouseClicked(MouseEvent e) {
															Estimator.CloseAllProjects();
															Estimator.Exit(0);
														}
													}),
												 new LImage(48,24,"./Extras/Images/LogIn.png",
						                		 	new MouseAdapter(){
														public void mouseClicked(MouseEvent e) {
															EnterKeyPressed();
														}
													}))
						                		)
		);
		// When the server is unreachable, the third child of the 200-wide image row, the login
		// image, is hidden.
		if(!VJClient.ServerIsAvailable()){
			LMessage.Inform(Global.mainWindow, "The Account Server CANNOT be contacted<br>If you wish you can LOGIN by Telephone");
			((JPanel)((BoxPanel)((BoxPanel)boxPanel.three).three).three).setVisible(false);
		}
		d=new LDialog(600,350,"Log In",boxPanel,true);

		// Each cast chain follows the order in which the panels were built above: the second
		// section, then the row, then the field inside it.
		an=((LTextField)((BoxPanel)((BoxPanel)boxPanel.two).one).two).jtf;
		an.addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent ke){
						// Typing in the account field closes all open projects on key press, and
						// the user name field does the same on key release.
						Estimator.CloseAllProjects();
					}
				});
		un=((LTextField)((BoxPanel)((BoxPanel)boxPanel.two).two).two).jtf;
		un.addKeyListener(
				new KeyAdapter() {
					public void keyReleased(KeyEvent ke){
						Estimator.CloseAllProjects();
					}
				});

		up=((LPasswordField)((BoxPanel)((BoxPanel)boxPanel.two).three).two).jtf;
		if(!VJClient.ServerIsAvailable()){
			an.setEnabled(false);
			un.setEnabled(false);
		}
		encryptPwd=(JCheckBox)((BoxPanel)((BoxPanel)boxPanel.two).three).three;
		d.setLocationRelativeTo(Global.mainWindow);
		d.setResizable(false);
		// The window's close button does nothing; the dialog is left only through login or the
		// exit image.
		d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		if(aName==null) LMessage.Inform(null, "Unset Account Details");
		final Component fc;
		// Focus goes to the first field without a value: account, then user name, then password; a
		// null account also triggers the "Unset Account Details" notice.
		if(aName==null || aName.length()==0)fc=an;
		else if(uName.length()==0)fc=un;
		else fc=up;
		d.addWindowListener(
				new WindowAdapter() {
					public void windowActivated(WindowEvent we){
						fc.requestFocusInWindow();
						// The listener removes itself, so focus is placed only on the first
						// activation and not each time the dialog regains focus.
						we.getWindow().removeWindowListener(this);
					}
				});
		// A default button, triggered by Enter, is added only when the server can be reached.
		if(VJClient.ServerIsAvailable()){
			JButton b=d.AddDefaultButton();
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					EnterKeyPressed();
				}
			});
		}
		d.setAlwaysOnTop(true);
		d.setVisible(true);
	}

	public void EnterKeyPressed(){
		
		accountName=an.getText();
		userName=un.getText();
		userPassword=up.getText();
		if(encryptPwd.isSelected()){
			userPassword=Cryptic.Encrypt(userPassword);
		}
		// A "trial" account in any letter case uses the account name as both user name and
		// password, replacing whatever was typed or encrypted.
		if(accountName.equalsIgnoreCase("trial")) userPassword=userName=accountName;

		// The values reach Global before the length check, so even a rejected short password is
		// stored there.
		Global.accountName=accountName;
		Global.userName=userName;
		Global.userPassword=userPassword;
		if(userPassword.length()<5){
			// The sleep runs on a separate thread so the event thread is not blocked, and both
			// colour changes go through invokeLater to run on the event thread.
			new Thread(new Runnable() {		//flash the password field red briefly
				public void run(){
					javax.swing.SwingUtilities.invokeLater(() -> up.setBackground(Color.red));
					try{
						Thread.sleep(200);
					}catch(Exception e){}
					javax.swing.SwingUtilities.invokeLater(() -> up.setBackground(Color.white));
				}
			}).start();
		}else {
			// Global.Init must have run first, since it creates Global.preferences.
			Global.preferences.Init();
			result=1;
			d.dispose();
		}

	}

}
