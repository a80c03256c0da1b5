/*
 * A participant message for a shared link, holding its optional address and name. It differs from
 * the image and document messages only by its type, which callers check with instanceof.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.Date;

/** A link an agent sent in the chat: its address and its name. */
public class ChatLinkMessage extends ParticipantMessage {
    @Nullable
    public final String url;
    @Nullable
    public final String name;

    public ChatLinkMessage(int localId, String sid, Date timestamp, long index, String senderIdentity, @Nullable Agent agent,
              @Nullable String url, @Nullable String name) {
        super(localId, sid, timestamp, index, senderIdentity, agent);
        this.url = url;
        this.name = name;
    }
}
