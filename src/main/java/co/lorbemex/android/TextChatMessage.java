/*
 * A chat message carrying text, built either locally from only a local id and date, or from a
 * received channel message with its sid, index, sender and optional agent.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.Date;

/** A text message. */
public class TextChatMessage extends ParticipantMessage {
    public final String text;

    /** A message the end user writes here. */
    public TextChatMessage(int localId, Date date, String text) {
        super(localId, date);
        this.text = text;
    }

    /** A message that came from the chat. */
    public TextChatMessage(int localId, String sid, Date timestamp, long index, String senderIdentity,
                           @Nullable Agent agent, String text) {
        super(localId, sid, timestamp, index, senderIdentity, agent);
        this.text = text;
    }
}
