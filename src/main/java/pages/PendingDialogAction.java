package pages;

/**
 * An action a dialog keeps to run later, when it could not run at once (the dialog was not in a
 * state to navigate).
 */
public interface PendingDialogAction {
}
