/*
 * A chat footer with the lost-connection message and two buttons: resume (the yes string) and new
 * chat (the chat title string).
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.libs.FancyButtons.FancyButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The connection was lost: go on with this chat, or start a new one. */
public class ResumeChatFooter extends ChatFooter {
    /**
     * Kept as fields so listeners can be set after construction.
     */
    public final FancyButton resumeButton;
    public final FancyButton newChatButton;

    public ResumeChatFooter(Context context, UjetStyle style) {
        super(context, style);
        addMessage(context.getString(R.string.ujet_call_network_connection_lost));
        resumeButton = addButton(R.string.ujet_common_yes, true);
        newChatButton = addButton(R.string.ujet_chat_title, false);
    }

    /**
     * Takes a Kotlin Function0<Unit>, so a Kotlin lambda can be passed directly.
     */
    public void setResumeChatButtonClickListener(@Nullable Function0<Unit> listener) {
        onClick(resumeButton, listener);
    }

    public void setNewChatButtonClickListener(@Nullable Function0<Unit> listener) {
        onClick(newChatButton, listener);
    }
}
