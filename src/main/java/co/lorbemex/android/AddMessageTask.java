/*
 * Runnable that appends one chat message to a MessageState when it runs, for posting onto the
 * thread that owns that state.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

/** Adds a message to the chat's message state (on the main thread). */
public class AddMessageTask implements Runnable {
    public final MessageState messageState;
    public final ChatMessage message;

    public AddMessageTask(MessageState messageState, ChatMessage message) {
        this.messageState = messageState;
        this.message = message;
    }

    @Override
    public void run() {
        messageState.add(message);
    }
}
