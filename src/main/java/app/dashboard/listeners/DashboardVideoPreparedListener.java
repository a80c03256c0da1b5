/*
 * Runs when the dashboard video is ready to play and schedules a DashboardRevealRunnable on the
 * VideoView 300 ms later, handing it the activity and the anchor view. The runnable does the
 * reveal, so this listener only defers it.
 */
package app.dashboard.listeners;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.aldania.core.activity.dashboard.DashboardActivity;

import java.util.Objects;

import app.dispatch3.DashboardRevealRunnable;

public final class DashboardVideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final DashboardActivity activity;
    public final VideoView videoView;
    public final View anchorView;

    public DashboardVideoPreparedListener(DashboardActivity activity, VideoView videoView, View anchorView) {
        this.activity = activity;
        this.videoView = videoView;
        this.anchorView = anchorView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        DashboardActivity instance = this.activity;
        VideoView videoView = this.videoView;
        View view = this.anchorView;
        int i = DashboardActivity.INIT_CODE;
        Objects.requireNonNull(instance);
        // postDelayed queues the runnable on the view's handler, so it runs on the UI thread no
        // sooner than 300 ms after preparation.
        videoView.postDelayed(new DashboardRevealRunnable(instance, view), 300L);
    }
}
