/*
 * A participant message for a shared document, holding its optional address and name. The base
 * class keeps the sender's identity and agent, and both fields are stored as given, null included.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.Date;

/** A document an agent sent in the chat: its address and its name. */
public class ChatDocumentMessage extends ParticipantMessage {
    @Nullable
    public final String url;
    @Nullable
    public final String name;

    public ChatDocumentMessage(int localId, String sid, Date timestamp, long index, String senderIdentity, @Nullable Agent agent,
              @Nullable String url, @Nullable String name) {
        super(localId, sid, timestamp, index, senderIdentity, agent);
        this.url = url;
        this.name = name;
    }
}
