/*
 * Passes the result of the client's asynchronous conversation fetch back into ConversationManager
 * by writing to the manager's fields. The manager's listener fields are read when the result
 * arrives, so listeners set after the fetch started are still used.
 */
package app.conversation;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.util.ErrorInfo;

/**
 * Receives the conversation that ConversationManager asked the client for once the client was
 * synchronized: keeps it and listens to it, so its synchronization and messages reach the manager.
 */
public class ConversationLoadCallback implements CallbackListener<Conversation> {
    public final ConversationManager manager;

    public ConversationLoadCallback(ConversationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        ConversationLog.INSTANCE.d("TwilioConversation", "conversation loaded: " + (conversation == null ? null : conversation.getSid()));
        // A null conversation is only logged: the manager's conversation stays as it was, and no
        // listener is told of either success or error.
        if (conversation == null) return;
        // The conversation is stored before the listener is added and before
        // onConnectionEstablished runs, so callbacks from either can already use
        // manager.conversation.
        manager.conversation = conversation;
        conversation.addListener(manager.conversationListener);
        if (manager.stateListener != null) manager.stateListener.onConnectionEstablished();
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        ConversationLog.INSTANCE.e("TwilioConversation", "conversation load failure: " + (errorInfo == null ? null : errorInfo.getMessage()));
        // A load failure goes to the message listener, not the state listener, as an error
        // retrieving messages; errorInfo may be null, as the check in the log line allows.
        if (manager.messageListener != null) manager.messageListener.onErrorRetrievingMessages(errorInfo);
    }
}
