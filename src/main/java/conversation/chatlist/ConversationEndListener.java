/*
 * A single-method callback the chat list uses to report a finished conversation.
 */
package conversation.chatlist;

/**
 * Told by the chat list when the conversation ended: by the user, or by the agent (or service).
 */
public interface ConversationEndListener {

    void onConversationEnded(boolean byUser);
}
