package lwst;

import java.util.Vector;

import Common.LMessage;

/** Errors gathered during a task, reported together at its end. */
public class ErrorList {
	public Vector<String> errors = new Vector<String>();

	public void Add(String error) {
		errors.add(error);
	}

	public void Clear() {
		errors.clear();
	}

	public int ErrorNumber() {
		return errors.size();
	}

	public void Report(java.awt.Component parent, String title, String heading, int width, int height, boolean modal) {
		if (errors.size() > 0) LMessage.Inform(parent, "<b>" + heading + "</b><br>" + String.join("<br>", errors));
	}
}
