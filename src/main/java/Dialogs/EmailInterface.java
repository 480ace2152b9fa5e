package Dialogs;

import java.util.Vector;

/** Sends files by e-mail. */
public class EmailInterface {
	public EmailInterface(Object owner, Vector files) {
		throw new UnsupportedOperationException("not written yet");
	}
}
