/*
 * A chat message with an author: an agent when agent is set, and the end user when it is null.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** A message written by someone in the chat: the end user or an agent. */
public abstract class ParticipantMessage extends ChatMessage {
    /** Who wrote it (the end user's own identity for messages sent from here). */
    @Nullable
    public String senderIdentity;
    @Nullable
    public Agent agent;

    /**
     * Builds a message that has only a local id and a display time, with no author set yet.
     */
    protected ParticipantMessage(int localId, Date displayTimestamp) {
        super(localId, displayTimestamp);
    }

    /**
     * Builds a message that already has a server sid and index, and marks its status as Sent.
     */
    protected ParticipantMessage(int localId, String sid, Date timestamp, long index, String senderIdentity,
                                 @Nullable Agent agent) {
        super(localId, sid, timestamp, index);
        this.senderIdentity = senderIdentity;
        this.agent = agent;
        this.status = MessageStatus.Sent;
    }

    /**
     * The content of this message is its agent, so an end user's message returns null.
     */
    @Nullable
    @Override
    public Agent getContent() {
        return agent;
    }

    /** Whether the end user (and not an agent) wrote it. */
    public boolean isFromEndUser() {
        // This depends only on agent being null, so a message with no agent set counts as the end
        // user's.
        return agent == null;
    }
}
