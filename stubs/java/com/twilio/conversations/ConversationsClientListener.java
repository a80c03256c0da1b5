// Stand-in for Twilio Conversations' ConversationsClientListener: client-level events.
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

public interface ConversationsClientListener {
    void onConversationAdded(Conversation conversation);
    void onConversationUpdated(Conversation conversation, Conversation.UpdateReason updateReason);
    void onConversationDeleted(Conversation conversation);
    void onConversationSynchronizationChange(Conversation conversation);
    void onError(ErrorInfo errorInfo);
    void onUserUpdated(User user, User.UpdateReason updateReason);
    void onUserSubscribed(User user);
    void onUserUnsubscribed(User user);
    void onClientSynchronization(ConversationsClient.SynchronizationStatus status);
    void onNewMessageNotification(String conversationSid, String messageSid, long messageIndex);
    void onAddedToConversationNotification(String conversationSid);
    void onRemovedFromConversationNotification(String conversationSid);
    void onNotificationSubscribed();
    void onNotificationFailed(ErrorInfo errorInfo);
    void onConnectionStateChange(ConversationsClient.ConnectionState state);
    void onTokenExpired();
    void onTokenAboutToExpire();
}
