/*
 * Row kinds; a new ChatMessage is TEXT unless it is set otherwise.
 */
package app.conversation.types;

/**
 * Kinds of rows in the chat list.
 */
public enum MessageType {
    TEXT,
    IMAGE,
    /** The agent's "is typing" bubble. */
    TYPING_MSG
}
