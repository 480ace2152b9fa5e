package Dialogs;

/** Global.pauseDialog: shown while the program waits for finalization to finish. */
public class PauseDialogForFinalization {
}
