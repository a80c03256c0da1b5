/*
 * Runs when the dashboard video finishes, hides the given view and sets videoCompleted in the
 * activity's dashboardData.
 */
package app.dashboard.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;

public final class DashboardVideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final DashboardActivity activity;
    public final View view;

    public DashboardVideoCompletionListener(DashboardActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        DashboardActivity instance = this.activity;
        View view = this.view;
        int i = DashboardActivity.INIT_CODE;
        // Returns early once the activity is finishing or destroyed, so neither the view nor
        // dashboardData is touched after teardown and videoCompleted stays unchanged.
        if (instance.isFinishing() || instance.isDestroyed()) {
            return;
        }
        // The view is optional; a null view skips the hiding, but completion is still recorded.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        instance.dashboardData.videoCompleted = true;
    }
}
