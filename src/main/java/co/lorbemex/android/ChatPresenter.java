/*
 * The screen-side half of the chat presenter, implemented by ChatPresenterImpl next to
 * ChatListener. The screen calls start and stop with its lifecycle, and stop cancels the pending
 * hiding of the typing notice. The other methods forward user actions.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

/** What the chat screen asks of its presenter. */
public interface ChatPresenter {
    /** Sends the typed text as a chat message. */
    void sendText(String text);

    void start();

    void stop();

    void connect(String message);

    void startChat(String errorMessage);

    void onDisconnected();

    void endChat();

    void resumeChat();

    void newChat();

    void restartChat();

    void onPhotoClicked();

    void onPhotoCaptured();

    void onVideoCaptured();

    void onMessageClicked(ChatMessage message);

    /** Someone is typing in the chat. */
    void onTypingStarted();

    void onSendMessage(ChatItem message);

    void onInlineButtonClicked(ButtonChatMessage message, InlineButton button);

    /**
     * True once onEscalate has been called; nothing shown clears it.
     */
    boolean isEscalated();

    void onEscalate(int escalationId);
}
