/*
 * A chat footer that shows an ellipsis message as the typing indicator.
 */
package co.lorbemex.android;

import android.content.Context;

/** Someone is typing. */
public class TypingFooter extends ChatFooter {
    public TypingFooter(Context context, UjetStyle style) {
        super(context, style);
        addMessage("…");
    }
}
