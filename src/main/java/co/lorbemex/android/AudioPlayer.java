/*
 * Holds an optional MediaPlayer for one message.
 */
package co.lorbemex.android;

import android.media.MediaPlayer;

import androidx.annotation.Nullable;

/** Plays one recorded message. */
public class AudioPlayer {
    @Nullable
    public MediaPlayer mediaPlayer;
}
