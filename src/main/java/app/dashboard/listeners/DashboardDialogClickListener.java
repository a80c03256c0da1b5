/*
 * Handles buttons on a HoloDialog shown from the dashboard by closing the dialog and then telling
 * DashboardActivity what to do next. Type 0 cancels the dialog and resumes the dashboard flow.
 * Type 2 dismisses it and passes 2708 to showAlertDialog. Type 1 and every other value dismiss it
 * and refresh the dashboard.
 */
package app.dashboard.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;

import java.util.Objects;

public final class DashboardDialogClickListener implements View.OnClickListener {

    public final int actionType;
    public final DashboardActivity activity;
    /**
     * Held as a HoloDialog but assigned to AlertDialog locals in onClick, so HoloDialog must
     * remain an AlertDialog subtype for those assignments to compile.
     */
    public final HoloDialog dialog;

    public DashboardDialogClickListener(DashboardActivity activity, HoloDialog dialog, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 1: {
                DashboardActivity instance = this.activity;
                AlertDialog dialog = this.dialog;
                int i = DashboardActivity.INIT_CODE;
                Objects.requireNonNull(instance);
                dialog.dismiss();
                instance.updateDashboard();
                return;
            }
            case 2: {
                BaseActivity instance = this.activity;
                AlertDialog dialog = this.dialog;
                int i = DashboardActivity.INIT_CODE;
                Objects.requireNonNull(instance);
                // The current dialog is dismissed before showAlertDialog, so the next alert does
                // not open on top of it.
                dialog.dismiss();
                instance.showAlertDialog(2708);
                return;
            }
            default: {
                DashboardActivity instance = this.activity;
                AlertDialog dialog = this.dialog;
                int i = DashboardActivity.INIT_CODE;
                Objects.requireNonNull(instance);
                dialog.dismiss();
                instance.updateDashboard();
                return;
            }
            case 0: {
                DashboardActivity instance = this.activity;
                AlertDialog dialog = this.dialog;
                int i = DashboardActivity.INIT_CODE;
                Objects.requireNonNull(instance);
                // Uses cancel rather than dismiss, so any cancel listener set on this dialog also
                // runs; the other branches use dismiss and do not trigger it.
                dialog.cancel();
                instance.continueDashboardFlow();
                return;
            }
        }
    }
}
