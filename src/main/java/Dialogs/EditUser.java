package Dialogs;

import java.awt.Component;

/** The form that changes a user's details. */
public class EditUser {
	public EditUser(Component owner, String user) {
		throw new UnsupportedOperationException("not written yet");
	}
}
