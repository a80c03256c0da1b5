/*
 * Holds a message built from a template: the text plus the base message's ids, time and index,
 * with its status set to Sent as soon as it is constructed.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** A message made from one of the company's templates. */
public class ChatTemplateMessage extends ChatMessage {
    public final String text;

    public ChatTemplateMessage(int localId, String sid, Date timestamp, long index, String text) {
        super(localId, sid, timestamp, index);
        this.text = text;
        this.status = MessageStatus.Sent;
    }
}
