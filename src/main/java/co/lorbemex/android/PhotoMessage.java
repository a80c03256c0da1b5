/*
 * A chat message that carries a photo attachment.
 */
package co.lorbemex.android;

import java.util.Date;

/** A photo the end user sends in the chat. */
public class PhotoMessage extends MediaMessage {
    public PhotoMessage(int localId, Date date, Attachment attachment) {
        super(localId, date, attachment);
    }
}
