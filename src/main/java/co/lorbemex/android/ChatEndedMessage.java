/*
 * A chat message built on the device from only a local id and a date. Its status is set to Sent in
 * the constructor, so it never shows as pending.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** A local notice that the chat ended (by the agent or not). */
public class ChatEndedMessage extends ChatMessage {
    public final boolean endedByAgent;
    public final String text;

    public ChatEndedMessage(int localId, Date date, boolean endedByAgent, String text) {
        super(localId, date);
        this.endedByAgent = endedByAgent;
        this.text = text;
        this.status = MessageStatus.Sent;
    }
}
