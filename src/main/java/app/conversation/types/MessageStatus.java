/*
 * Four states that a message row moves through; a new ChatMessage starts as NORMAL.
 */
package app.conversation.types;

/**
 * State of a message in the chat list: NORMAL once sent (or received), UPLOADING while being sent,
 * LOADING while an image is fetched, ERROR when sending (or loading an image) failed: the row then
 * offers retry (and remove).
 */
public enum MessageStatus {
    NORMAL,
    UPLOADING,
    LOADING,
    ERROR
}
