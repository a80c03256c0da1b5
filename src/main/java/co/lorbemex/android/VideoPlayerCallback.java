/*
 * Listener for the embedded video player's life cycle: preparing, playback, buffering progress,
 * errors and completion. It also carries the retry and submit actions, which hand back the source
 * URI.
 */
package co.lorbemex.android;

import android.net.Uri;
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

/** Hears what the video player does. */
public interface VideoPlayerCallback {
    void onStarted(EasyVideoPlayer player);
    void onPaused(EasyVideoPlayer player);
    void onPreparing(EasyVideoPlayer player);
    void onPrepared(EasyVideoPlayer player);
    void onBuffering(int percent);
    void onError(EasyVideoPlayer player, Exception e);
    void onCompletion(EasyVideoPlayer player);
    void onRetry(EasyVideoPlayer player, Uri source);
    void onSubmit(EasyVideoPlayer player, Uri source);
}
