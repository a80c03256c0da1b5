/*
 * Lifecycle callbacks for the chat connection, all delivered to one listener. They cover the
 * loaded conversation, sync success or loss, updates, deletion, errors creating the client, and
 * token expiry.
 */
package app.conversation;

import com.twilio.util.ErrorInfo;

/**
 * State of the client and of the open conversation, as ConversationManager reports it;
 * implemented by AgentConnectionService.
 */
public interface ConnectionStateListener {

    /** The conversation was loaded and is being listened to. */
    void onConnectionEstablished();

    /** The conversation changed (a participant left). */
    void onConversationUpdated();

    /** The conversations client could not be created. */
    void onClientSynchronizationError(ErrorInfo errorInfo);

    /** The conversation was deleted: the conversation has ended. */
    void onConversationDeleted();

    /** The conversation is no longer active, joined and synchronized. */
    void onConversationStateException();

    /** The conversation is active, joined and fully synchronized. */
    void onConversationSyncSuccess();

    /**
     * Takes no argument; it tells only that the access token expired.
     */
    void onTokenExpired();
}
