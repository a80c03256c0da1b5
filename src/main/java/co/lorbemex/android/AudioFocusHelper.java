/*
 * Receives audio focus changes from the system and forwards gains and losses to a listener.
 * abandon gives the focus back through the same API it was requested with.
 */
package co.lorbemex.android;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.annotation.Nullable;

/** Holds the audio focus for the call and tells its listener when it is lost or back. */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    public interface Listener {
        void onFocusLost();

        void onFocusGained();
    }

    @Nullable
    public final AudioManager audioManager;
    @Nullable
    public Listener listener;
    /**
     * True while focus is held. abandon does nothing when it is false, so a second call to abandon
     * has no effect.
     */
    public boolean focusRequested;
    @Nullable
    public AudioFocusRequest focusRequest;

    public AudioFocusHelper(Context context, @Nullable Listener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (listener == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            listener.onFocusGained();
        } else if (focusChange < 0) {
            listener.onFocusLost();
        }
    }

    /** Gives the focus back. */
    @SuppressWarnings("deprecation")
    public void abandon() {
        if (audioManager == null || !focusRequested) {
            return;
        }
        // A stored AudioFocusRequest means the request-based API was used, so the focus is
        // released that same way; otherwise the listener-based call is used.
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(this);
        }
        focusRequested = false;
    }
}
