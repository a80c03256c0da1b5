/*
 * Mutable holder given to the row holders. Both fields are public and start null, so callers set
 * them directly.
 */
package payload;

import app.conversation.controller.MessageStatusListener;
import callbacks.ImageTarget;

/**
 * What the chat list hands to the holders of one kind of row: the remove/retry actions of a
 * failed message, and the holder's image-load callback.
 */
public class HolderPayload {
    public MessageStatusListener clickListener;
    public ImageTarget imageTarget;
}
