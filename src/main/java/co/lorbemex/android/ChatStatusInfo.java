/*
 * A status text and a wait in seconds for the chat. ChatPresenterImpl shows only the text, and a
 * null text leaves the header unchanged.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The chat's status text as the chat screen shows it (for example the place in the queue). */
public class ChatStatusInfo {
    @Nullable
    public final String text;
    public final int waitSeconds;

    public ChatStatusInfo(@Nullable String text, int waitSeconds) {
        this.text = text;
        this.waitSeconds = waitSeconds;
    }
}
