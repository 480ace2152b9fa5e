/*
 * Test helpers that wait for a showing PreferencesDialog and set its inactivity field on the event
 * thread.
 */
package Dialogs;

import testutil.Gui;

/** Edits the showing preferences dialog as the user does. */
public class PreferencesDriver {
	public static PreferencesDialog Showing() {
		return (PreferencesDialog) Gui.WaitFor(() -> Gui.FindWindow(w -> w instanceof PreferencesDialog && w.isShowing()));
	}

	public static void SetInactivity(PreferencesDialog d, String minutes) {
		Gui.OnEdt(() -> d.inactivityTF.setText(minutes));
		// After the text is set, a key-released event is dispatched so that listeners reacting to
		// typing see the new value.
		Gui.OnEdt(() -> d.inactivityTF.dispatchEvent(new java.awt.event.KeyEvent(d.inactivityTF, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_0, '0')));
	}
}
