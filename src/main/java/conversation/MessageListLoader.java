/*
 * A callback for a Twilio Conversations message request that forwards the outcome to the
 * ConversationManager's messageListener. Success delivers the message list and failure delivers
 * the ErrorInfo. Either one is dropped if no listener is set when the callback arrives.
 */
package conversation;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import java.util.List;

import app.conversation.ConversationManager;

/**
 * Hands the conversation's history (its last messages) to the manager's message listener.
 */
public final class MessageListLoader implements CallbackListener<List<Message>> {
    public final ConversationManager manager;

    public MessageListLoader(ConversationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<Message> messages) {
        // The listener is read when the callback fires, not when the request was made, so a
        // listener set or cleared in between decides whether anything is delivered.
        if (manager.messageListener != null) manager.messageListener.onLoadingMessages(messages);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        if (manager.messageListener != null) manager.messageListener.onErrorRetrievingMessages(errorInfo);
    }
}
