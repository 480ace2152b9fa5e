package Dialogs;

import javax.swing.JFrame;

/** Deletes a user from the account. */
public class DeleteUser {
	public DeleteUser(JFrame owner, String user) {
		throw new UnsupportedOperationException("not written yet");
	}
}
