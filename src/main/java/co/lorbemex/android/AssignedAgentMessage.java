/*
 * A chat message carrying the agent who joined and a text; it is marked Sent as soon as it is
 * made.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** A notice that an agent joined the chat. */
public class AssignedAgentMessage extends ChatMessage {
    @Nullable
    public final Agent agent;
    public final String text;

    public AssignedAgentMessage(int localId, String sid, Date timestamp, long index, @Nullable Agent agent, String text) {
        super(localId, sid, timestamp, index);
        this.agent = agent;
        this.text = text;
        this.status = MessageStatus.Sent;
    }

    @Nullable
    @Override
    public Agent getContent() {
        // The content is the agent itself, which is null when no agent was given.
        return agent;
    }
}
