/*
 * A chat message that carries the server's status string for a dismissed chat, next to the base
 * message's id, timestamp and index.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** A notice that the chat was dismissed; it carries the chat's new status. */
public class ChatDismissedMessage extends ChatMessage {
    public final String status;

    public ChatDismissedMessage(int localId, String sid, Date timestamp, long index, String status) {
        super(localId, sid, timestamp, index);
        this.status = status;
    }
}
