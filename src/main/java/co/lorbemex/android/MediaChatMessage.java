/*
 * Base for chat messages that carry an attachment. The attachment is fixed at construction, along
 * with the local id and date passed to ParticipantMessage.
 */
package co.lorbemex.android;

import java.util.Date;

/** A message carrying a media file of the session. */
public abstract class MediaChatMessage extends ParticipantMessage {
    public final Attachment attachment;

    protected MediaChatMessage(int localId, Date date, Attachment attachment) {
        super(localId, date);
        this.attachment = attachment;
    }
}
