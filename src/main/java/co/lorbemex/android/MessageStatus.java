/*
 * Lists the three states that a chat message's delivery can be in.
 */
package co.lorbemex.android;

/**
 * Delivery state of a chat message.
 */
public enum MessageStatus {
    Sending,
    Sent,
    Failed
}
