/*
 * Holds the waiting messages and a completion listener; play reports completion right away and
 * leaves the state at idle.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the menu's messages to the caller while the call waits (1 idle, 2 playing); when they
 * are done the completion listener runs.
 */
public class AudioMessagePlayer {
    public final AudioPlayer audioPlayer = new AudioPlayer();
    public int state = 1;
    public boolean recordingPermitted;
    @Nullable
    public Runnable completionListener;
    public List<String> messages = new ArrayList<>();

    public void play() {
        // The messages are text here; nothing is played and the call goes on at once.
        state = 1;
        if (completionListener != null) {
            // The listener runs synchronously on the caller's thread, before play returns.
            completionListener.run();
        }
    }
}
