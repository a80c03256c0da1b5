/*
 * A plain, mutable row model whose public fields the chat code sets directly; type and status
 * default to an already-sent text message. An image row carries a MediaInfo, whose url is what
 * getFilePath returns. The typing bubble uses drawableRes instead of a body.
 */
package app.conversation.model;

import java.util.Date;

import app.conversation.types.MessageStatus;
import app.conversation.types.MessageType;

/**
 * One row of the chat list: a text or image message (or the typing bubble). index is its local
 * position, id its local id (or the service's sid once it came back), user its author. A message
 * being sent is also kept as the pending ("loading") message until the service's echo replaces it.
 */
public class ChatMessage implements model.MessageItem {
    public long index;
    public String id;
    public UserProfile user;
    public String body;
    public Date createdAt;
    public MessageType type = MessageType.TEXT;
    public MessageStatus status = MessageStatus.NORMAL;
    public MediaInfo media;
    /** A drawable shown in place of the body (the typing bubble's animation); 0 for none. */
    public int drawableRes;

    public ChatMessage(long index, String id, UserProfile user, String body, Date createdAt) {
        this.index = index;
        this.id = id;
        this.user = user;
        this.body = body;
        // A null createdAt is replaced by the time of construction, so a new message always has a
        // date.
        this.createdAt = createdAt == null ? new Date() : createdAt;
    }

    public ChatMessage(long index, String id, UserProfile user, String body) {
        // Stamps the message with the current time.
        this(index, id, user, body, null);
    }

    /** The image's path or URL; null for a message without media. */
    public String getFilePath() {
        return media == null ? null : media.url;
    }

    /**
     * The image of a message: a local file path or the service's URL, its size, and where it came
     * from (1 camera, 2 gallery, 0 the service).
     */
    public static class MediaInfo {
        /**
         * url, size and source are fixed once built; only progress can change, and it starts as
         * null.
         */
        public final String url;
        public final long size;
        public final int source;
        /** Upload progress in percent, while the image is being sent. */
        public Integer progress;

        public MediaInfo(String url, long size, int source) {
            this.url = url;
            this.size = size;
            this.source = source;
        }

        public MediaInfo(String url, long size) {
            // A media info built without a source gets 0, the service.
            this(url, size, 0);
        }
    }
}
