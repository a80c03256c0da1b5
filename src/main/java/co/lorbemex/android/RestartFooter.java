/*
 * A chat footer with the connection-failed message and one button, labelled with the chat title
 * string, whose fixed id lets other code find it.
 */
package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.libs.FancyButtons.FancyButton;

/** The chat could not go on: a button (R.id.restart_button) starts it again. */
public class RestartFooter extends ChatFooter {
    public RestartFooter(Context context, UjetStyle style) {
        super(context, style);
        addMessage(context.getString(R.string.ujet_error_chat_connect_fail_android));
        FancyButton button = addButton(R.string.ujet_chat_title, true);
        button.setId(R.id.restart_button);
    }
}
