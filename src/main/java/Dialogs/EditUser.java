/*
 * Lets the user pick a status from a combo box and sends it as an amendment to the users table
 * through VJClient.Amend. A tab-separated log line of account, user and action goes with it.
 */
package Dialogs;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import Common.LMessage;
import General.Global;
import General.VJClient;
import mysqlresult.mysqlResult;

/**
 * The form that changes a user's status. The change goes to the account server as a statement
 * with its values as parameters: the statement, then each value, a line each.
 */
public class EditUser {
	/**
	 * Parallel arrays: the chosen name's index picks the code, so "Core" sends "c"; the two must
	 * keep the same length and order.
	 */
	public static final String[] statuses = { "n", "c", "v", "m" }, names = { "Normal", "Core", "Vetting", "Account Manager" };
	public boolean result = false;

	public EditUser(Component owner, String user) {
		JComboBox<String> status = new JComboBox<String>(names);
		if (JOptionPane.showConfirmDialog(owner, new Object[] { "Status of User '" + user + "'", status }, "Edit User", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		mysqlResult res = VJClient.Amend(String.join("\n", "UPDATE users SET status=? WHERE cname=? AND uname=?", statuses[status.getSelectedIndex()],
				Global.accountName, user), "users", String.format("%s\t%s\tEdit User %s", Global.accountName, Global.userName, user));
		// A null result counts as failure.
		result = res != null && res.result;
		LMessage.Inform(owner, result ? "User '" + user + "' Updated" : "Unable to Update User '" + user + "'");
	}
}
