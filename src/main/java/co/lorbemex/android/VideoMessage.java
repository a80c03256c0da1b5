/*
 * A chat media message for a video; it adds no state and passes local id, date and attachment to
 * MediaMessage.
 */
package co.lorbemex.android;

import java.util.Date;

/** A video the end user sends in the chat. */
public class VideoMessage extends MediaMessage {
    public VideoMessage(int localId, Date date, Attachment attachment) {
        super(localId, date, attachment);
    }
}
