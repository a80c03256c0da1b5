/*
 * Abstract layer for media the end user sends; it adds nothing to MediaChatMessage.
 */
package co.lorbemex.android;

import java.util.Date;

/** A media file the end user sends in the chat. */
public abstract class MediaMessage extends MediaChatMessage {
    protected MediaMessage(int localId, Date date, Attachment attachment) {
        super(localId, date, attachment);
    }
}
