/*
 * The callbacks the chat service makes into the screen's presenter, implemented by
 * ChatPresenterImpl. They cover the message source, the stages of a chat (queued, assigned,
 * ended), the connection and its errors, typing notices and the agent's requests. Most of them
 * only change the screen, so an implementation may ignore calls that arrive while no screen is
 * active.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;
import co.lorbemex.android.data.model.Chat;

/** Hears the chat service: the chat's state, its messages and the agent's requests. */
public interface ChatListener {
    /**
     * Gives the message state the list reads from; ChatPresenterImpl builds a new ChatDataSource
     * on each one.
     */
    void onMessageState(MessageState messageState);

    /**
     * ChatPresenterImpl does not read the messages passed in; it re-reads the whole message state
     * instead.
     */
    void addMessages(ChatMessage... messages);

    void showQueued(Chat chat);

    void showAssigned(Chat chat, @Nullable Agent agent);

    void showAssignedAgent(Chat chat, Agent agent);

    void showVirtualAgentAssigned(Chat chat, @Nullable Agent agent);

    void updateChat(Chat chat, @Nullable Agent agent);

    void showEnded(Chat chat, @Nullable Agent agent);

    void onChatEnded();

    void onChatStatus(@Nullable ChatStatusInfo status, Chat chat);

    void onChatStatusChanged(@Nullable ChatStatusInfo status, Chat chat);

    void showConnected(Chat chat);

    void showDisconnected(Chat chat);

    void showReconnecting();

    void showNetworkLost(String message);

    void showError(int errorCode, @Nullable String errorMessage);

    void showChatConnectError(String message);

    void showConnectError(String message);

    void onConversationAccessChanged(boolean conversationHasNoAccess);

    void onTypingStarted();

    void onTypingEnded();

    /** The agent asks for something; true when the screen handles it. */
    boolean handleSmartAction(SmartActionType type);

    /**
     * ChatPresenterImpl handles this the same way as handleSmartAction and drops the boolean.
     */
    void onSmartAction(SmartActionType type);

    void onUnbound();
}
