/*
 * Callbacks through which the conversation layer passes message history, load errors, new messages
 * and the agent's typing state to one listener.
 */
package app.conversation;

import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import java.util.List;

/**
 * Messages and typing of the open conversation, as ConversationManager and the history loader
 * report them; implemented by AgentConnectionService.
 */
public interface ChatEventListener {

    /** The history of the conversation (the last messages), or null when none came back. */
    void onLoadingMessages(List<Message> messages);

    /**
     * Called when the conversation could not be loaded, with the client's error info, which may be
     * null.
     */
    void onErrorRetrievingMessages(ErrorInfo errorInfo);

    /** A message was added to the conversation, by the agent or as the echo of one sent here. */
    void onReceivedNewMessage(Message message);

    /**
     * Neither typing callback says who is typing.
     */
    void onTypingStarted();

    void onTypingEnded();
}
