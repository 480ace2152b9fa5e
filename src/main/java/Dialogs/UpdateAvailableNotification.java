package Dialogs;

/** Offers to install a downloaded update. */
public class UpdateAvailableNotification {
	public boolean result = false;

	public UpdateAvailableNotification() {
		throw new UnsupportedOperationException("not written yet");
	}
}
