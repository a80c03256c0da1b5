/*
 * Two actions that a failed message row hands back, with the message they concern, so the owner
 * can remove it or send it again.
 */
package app.conversation.controller;

import app.conversation.model.ChatMessage;

/**
 * The remove and retry actions of a message row that failed (to send, or to load).
 */
public interface MessageStatusListener {

    void onDelete(ChatMessage message);

    void onRetry(ChatMessage message);
}
