/*
 * Asks the user for the code the help desk gives and compares it with the fourth field of the
 * user's details from the account server. The constructor runs this at once with the global main
 * window, account and user, and keeps the answer in result.
 */
package General;

import java.awt.Component;

import Common.LMessage;

/**
 * Log-in by telephone: the help desk, told this machine's program ID, sets a one-time code on
 * the user's account, and the code is checked against the account server. Without the server's
 * word the log-in is refused.
 */
public class RemoteLogIn {
	/**
	 * True only when the typed code matched the server's; the constructor sets it once.
	 */
	public boolean result;

	/** Log-in options for those who cannot log in on line. */
	public RemoteLogIn() {
		result = DoPhoneLogin(Global.mainWindow, Global.accountName, Global.userName, Global.userPassword);
	}

	public static boolean DoPhoneLogin(Component parent, String account, String user, String password) {
		String code = LMessage.Request(parent, String.format(
				"Ring the help desk and quote<br>Account '%s', User '%s'<br>Program ID <b>%s</b><br><br>Enter the code you are given",
				account, user, Global.programID), "");
		if (code.length() == 0) return false;
		// Details are not fetched when the server is unreachable, so a missing server ends in the
		// same refusal as a wrong or short record.
		String[] details = VJClient.dbServerIsAvailable() ? DBaseAccess.GetUserDetails(user, account) : null;
		if (details == null || details.length < 4 || !code.equals(details[3])) {
			LMessage.Inform(parent, "The code could not be validated<br>Telephone log-in refused");
			return false;
		}
		return true;
	}
}
