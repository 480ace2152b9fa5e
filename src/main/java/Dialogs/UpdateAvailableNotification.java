/*
 * Asks whether to install a downloaded update. Install is the second button, so only it gives
 * true; closing the box gives false.
 */
package Dialogs;

import Common.LMessage;
import General.Global;

/** Offers to install the update that has been downloaded: result is true for Install. */
public class UpdateAvailableNotification {
	public boolean result = false;

	public UpdateAvailableNotification() {
		result = LMessage.Confirm(Global.mainWindow, "An Update to EstimatorVJ has been downloaded<br>Do you want to install it now?", "Later", "Install");
	}
}
