/*
 * Callbacks through which a chat client reports connection progress, messages in both directions
 * and participant activity; connection errors arrive as a message string that may be null.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/** Hears what happens in the chat the chat client is connected to. */
public interface TwilioListener {
    void onTokenReceived(ChatToken chatToken);

    void onConnectError(@Nullable String error);

    /**
     * index is the message's position in the channel, the value TwilioChatClient compares against
     * its last seen index to skip repeats.
     */
    void onMessageReceived(String sid, String message, String senderIdentity, Date timestamp, long index);

    void onMessageSent(ChatMessage chatMessage, String chatMessageId);

    void onMessageFailed(ChatMessage chatMessage);

    void onSynchronized();

    void onConnectionLost();

    void onDisconnected();

    void onConversationAccessChanged(boolean conversationHasNoAccess);

    void onTypingStarted(String identity);

    void onTypingEnded(String identity);

    void onParticipantLeft(String identity);

    void onParticipantJoined(String identity);
}
