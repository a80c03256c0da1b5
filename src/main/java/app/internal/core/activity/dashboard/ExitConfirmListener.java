/*
 * Holds only the dashboard and ignores which view was clicked; the click finishes the dashboard
 * and every activity under it in the task with the same affinity.
 */
package app.internal.core.activity.dashboard;

import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;

/**
 * "Exit" of the dashboard's exit confirmation: leaves the app, closing every screen of the task.
 */
public final class ExitConfirmListener implements View.OnClickListener
{
    public final DashboardActivity activity;

    public ExitConfirmListener(DashboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finishAffinity();
    }
}
