/*
 * Asks for confirmation, then deletes the named user through DBaseAccess; result stays 0 unless
 * the user confirms.
 */
package Dialogs;

import javax.swing.JFrame;

import Common.LMessage;
import General.DBaseAccess;
import General.Global;

/** Deletes a user from the account, once confirmed, through DBaseAccess.DeleteUser. */
public class DeleteUser {
	public int result = 0;

	public DeleteUser(JFrame owner, String user) {
		if (LMessage.Confirm(owner, "DELETE User '" + user + "'"))
			result = DBaseAccess.DeleteUser(owner, Global.accountNumber, user, Global.contractType);
	}
}
