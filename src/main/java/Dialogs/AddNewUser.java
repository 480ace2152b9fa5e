/*
 * As soon as it is constructed, shows a one-column form for a new user's name and role boxes. It
 * then sends the account details from Global, with the choices, to DBaseAccess.AddUser and reports
 * the outcome.
 */
package Dialogs;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Common.LMessage;
import General.DBaseAccess;
import General.Global;

/** The form that adds a user to the account, sent through DBaseAccess.AddUser. */
public class AddNewUser {
	public JTextField user = new JTextField(20), restrictedSetting = new JTextField("r000", 6);
	public JCheckBox core = new JCheckBox("Core User"), vetting = new JCheckBox("Vetting User"), restricted = new JCheckBox("Restricted User");
	/**
	 * Stays 0 when the form is cancelled or the name is empty; otherwise it holds what AddUser
	 * answers, with 1 read as success.
	 */
	public int result = 0;

	public AddNewUser() {
		JPanel p = new JPanel(new GridLayout(0, 1));
		p.add(new javax.swing.JLabel("New User's Name"));
		p.add(user);
		p.add(core);
		p.add(vetting);
		p.add(restricted);
		p.add(restrictedSetting);
		if (JOptionPane.showConfirmDialog(Global.mainWindow, p, "Add New User", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
		String name = user.getText().trim();
		if (name.length() == 0) {
			LMessage.Inform(Global.mainWindow, "A User Name is needed");
			return;
		}
		result = DBaseAccess.AddUser(Global.accountName, Global.accountNumber, name, Global.contractType, core.isSelected(), vetting.isSelected(),
				restricted.isSelected(), restrictedSetting.getText().trim());
		LMessage.Inform(Global.mainWindow, result == 1 ? "User '" + name + "' Added" : "Unable to Add User '" + name + "'");
	}
}
