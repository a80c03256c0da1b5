package app.conversation.types;

/**
 * State of a message in the chat list: NORMAL once sent (or received), UPLOADING while being sent,
 * LOADING while an image is fetched, ERROR when sending failed (the row offers retry and remove),
 * FAILED when an image could not be loaded.
 */
public enum MessageStatus {
    NORMAL,
    UPLOADING,
    LOADING,
    ERROR,
    FAILED
}
