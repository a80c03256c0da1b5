/*
 * Defines the chat's network operations. Configuration, token and conversation-id requests answer
 * through the SDK provider delegate; leaving a message and ending a conversation answer with a
 * ConversationResponse through an IGenericCallback.
 */
package com.aldania.conversationsdk.iface;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.model.ConversationResponse;

/**
 * The chat's calls to the bank's server; implemented by
 * com.aldania.core.conversation.ConversationNetworkImpl. The first three deliver their results to
 * the delegate.
 */
public interface IConversationNetwork {

    void requestConfiguration(ConversationSDKProviderDelegate delegate);

    void startRequestAccessToken(ConversationSDKProviderDelegate delegate);

    void startRequestConversationId(ConversationSDKProviderDelegate delegate);

    /**
     * The response arrives through the callback's result form, notifyChanged(T).
     */
    void leaveMessage(String message, IGenericCallback<ConversationResponse> listener);

    void endConversation(String conversationId, String token, IGenericCallback<ConversationResponse> listener);
}
