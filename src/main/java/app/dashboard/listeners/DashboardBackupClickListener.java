/*
 * Handles the dashboard's secondary buttons by actionType. Type 1 opens a web page from a string
 * resource, type 0 dismisses the activation prompt and continues the dashboard flow, and every
 * other value clears balanceStashed and refreshes the dashboard. The default branch undoes the
 * stash branch of DashboardActionClickListener.
 */
package app.dashboard.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.util.LptUtil;

public final class DashboardBackupClickListener implements View.OnClickListener {

    public final int actionType;
    public final DashboardActivity activity;

    public DashboardBackupClickListener(DashboardActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 1: {
                Activity instance = this.activity;
                int i = DashboardActivity.INIT_CODE;
                // The link comes from a string resource, so it can change per build or locale
                // without touching this code.
                String string = instance.getString(R.string.uber_backup_cash_url);
                // Passes an error message resource along with the view intent to
                // startActivitySafely.
                LptUtil.startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(string)), instance, R.string.generic_error_user_need_browser);
                return;
            }
            default: {
                DashboardActivity instance = this.activity;
                instance.balanceStashed = false;
                instance.updateDashboard();
                ei.H("dashboard.action.unstashClicked", null);
                return;
            }
            case 0: {
                DashboardActivity instance = this.activity;
                int i = DashboardActivity.INIT_CODE;
                // The prompt is dismissed before continueDashboardFlow, so the flow resumes with
                // the dialog closed.
                instance.dismissAlertDialog();
                instance.continueDashboardFlow();
                ei.H("activateCard.action.laterClicked", null);
                return;
            }
        }
    }
}
