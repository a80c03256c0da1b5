/*
 * A click handler for the W9 dialogs. It dismisses the dialog it was built with, then starts the
 * verification screen with the intent from the dashboard's createClearTopIntent.
 */
package app.internal.core.activity.dashboard;

import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * "Continue" (or "verify again") of the W9 dialogs: closes the dialog and opens the tax
 * withholding verification.
 */
public final class VerifyW9ContinueListener implements View.OnClickListener
{
    public final DashboardActivity activity;
    public final HoloDialog dialog;

    public VerifyW9ContinueListener(DashboardActivity activity, HoloDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // The dialog is dismissed before the new screen starts, so it is already gone when the
        // dashboard leaves the foreground.
        activity.startActivity(activity.createClearTopIntent(VerifyTaxWithholdingActivity.class));
    }
}
