/*
 * A footer that shows the chat-ended notice above one primary-styled button. addMessage runs
 * before addButton, so the text sits above the button. setRestartChatButtonClickListener wires a
 * Kotlin callback, and a null callback leaves the button doing nothing on click.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.libs.FancyButtons.FancyButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The chat has ended: its message and a button to start a new chat. */
public class ChatEndedFooter extends ChatFooter {
    public final FancyButton restartButton;

    public ChatEndedFooter(Context context, UjetStyle style) {
        super(context, style);
        addMessage(context.getString(R.string.ujet_chat_notification_ended));
        restartButton = addButton(R.string.ujet_chat_title, true);
    }

    public void setRestartChatButtonClickListener(@Nullable Function0<Unit> listener) {
        onClick(restartButton, listener);
    }
}
