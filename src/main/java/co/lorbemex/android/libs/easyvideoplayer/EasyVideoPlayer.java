/*
 * Wraps a VideoView with the platform's media controls and turns its prepare, completion and error
 * events into calls on an optional callback. setSource reports preparing and loads the URI. When
 * the video is ready, the player starts on its own and reports prepared, then started.
 */
package co.lorbemex.android.libs.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import co.lorbemex.android.VideoPlayerCallback;

/** Plays a video with the platform's controls and reports to its callback. */
public class EasyVideoPlayer extends FrameLayout {
    public final VideoView videoView;
    @Nullable
    public VideoPlayerCallback callback;
    @Nullable
    public Uri source;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setMediaController(new MediaController(context));
        // The callback is checked for null at each event, so it may be set or cleared at any time,
        // even during playback.
        videoView.setOnPreparedListener(mp -> {
            if (callback != null) {
                callback.onPrepared(this);
            }
            videoView.start();
            if (callback != null) {
                callback.onStarted(this);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onCompletion(this);
            }
        });
        videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            if (callback != null) {
                callback.onError(this, new Exception("Playback error " + what + "/" + extra));
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion callback is not called for this error.
            return true;
        });
    }

    public void setCallback(@Nullable VideoPlayerCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        this.source = source;
        if (callback != null) {
            callback.onPreparing(this);
        }
        videoView.setVideoURI(source);
    }
}
