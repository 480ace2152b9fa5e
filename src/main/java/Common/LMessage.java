/*
 * Wraps JOptionPane so every box carries the program's title and its HTML markup is recognised.
 * Each public method passes its message through Html and then shows a modal dialog. For questions,
 * it maps the button pressed to a boolean or a string. ExceptionError also writes the message and
 * stack trace to standard error.
 */
package Common;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * The program's message boxes: information, confirmation, requests and error reports.
 */
public class LMessage {
	static String Html(String message) {
		// Swing renders a label as HTML only when it starts with "<html>", so text that contains a
		// tag gets that prefix: "a<br>b" becomes "<html>a<br>b", while text with no '<' stays
		// plain.
		return message != null && message.indexOf('<') >= 0 && !message.startsWith("<html>") ? "<html>" + message : message;
	}

	public static void Inform(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, Html(message), "EstimatorVJ", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void Inform(String message) {
		Inform(null, message);
	}

	public static void Inform(String message, Exception e) {
		// The "<br>" breaks the line only because Html adds the prefix, which the '<' it contains
		// guarantees.
		Inform(null, message + "<br>" + e);
	}

	/** Yes/No: true for Yes. */
	public static boolean Confirm(Component parent, String message) {
		return JOptionPane.showConfirmDialog(parent, Html(message), "EstimatorVJ", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** Two labelled buttons: true when the second one is chosen. */
	public static boolean Confirm(Component parent, String message, String label1, String label2) {
		Object[] options = { label1, label2 };
		// label1 is the default; closing the box answers -1, so it counts as the first choice.
		return JOptionPane.showOptionDialog(parent, Html(message), "EstimatorVJ", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == 1;
	}

	/** Asks for a line of text; "" when cancelled. */
	public static String Request(Component parent, String message, String initial) {
		Object answer = JOptionPane.showInputDialog(parent, Html(message), "EstimatorVJ", JOptionPane.QUESTION_MESSAGE, null, null, initial);
		return answer == null ? "" : (String) answer;
	}

	/** Asks for a password; null when cancelled. */
	public static String RequestPassword(Component parent, String message, String initial) {
		JPasswordField field = new JPasswordField(initial, 20);
		int answer = JOptionPane.showConfirmDialog(parent, new Object[] { Html(message), field }, "EstimatorVJ", JOptionPane.OK_CANCEL_OPTION);
		return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
	}

	public static void ExceptionError(Exception e, boolean show) {
		ExceptionError("", e, show);
	}

	public static void ExceptionError(String message) {
		ExceptionError(message, null, true);
	}

	public static void ExceptionError(String message, Exception e) {
		ExceptionError(message, e, true);
	}

	/**
	 * With show false nothing is displayed; the error still goes to standard error.
	 */
	public static void ExceptionError(String message, Exception e, boolean show) {
		System.err.println("Error: " + message);
		if (e != null) e.printStackTrace();
		if (show) JOptionPane.showMessageDialog(null, Html("Error: " + message + (e == null ? "" : "<br>" + e)), "EstimatorVJ", JOptionPane.ERROR_MESSAGE);
	}
}
