/*
 * Only forwards the dialog and action type to DashboardDialogDismissListener, whose code does the
 * closing.
 */
package listeners;

import app.dashboard.listeners.DashboardDialogDismissListener;

import com.aldania.core.extension.HoloDialog;

/**
 * Closes the dialog: action type 0 cancels it, any other type dismisses it (the same handler as
 * DashboardDialogDismissListener).
 */
public class DismissClickListener extends DashboardDialogDismissListener {

    public DismissClickListener(HoloDialog dialog, int actionType) {
        super(dialog, actionType);
    }
}
