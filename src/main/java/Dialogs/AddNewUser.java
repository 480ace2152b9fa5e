package Dialogs;

/** The form that adds a user to the account. */
public class AddNewUser {
	public AddNewUser() {
		throw new UnsupportedOperationException("not written yet");
	}
}
