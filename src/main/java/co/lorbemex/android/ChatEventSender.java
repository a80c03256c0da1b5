/*
 * Handles the API's answer to a chat update and replaces the controller's chat with the returned
 * one, but only if that chat is still current.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.model.Chat;

/** Hears the answer to a chat status update and keeps the chat it returns. */
public class ChatEventSender extends ResponseCallback<Chat> {
    public final ChatController controller;
    public final int chatId;

    public ChatEventSender(ChatController controller, int chatId) {
        this.controller = controller;
        this.chatId = chatId;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<Chat> response) {
        // The chat is replaced only on success with a body and only while the controller still
        // holds the chat with the same id. If the controller moved from chat 7 to chat 8, a late
        // answer for chat 7 is dropped.
        if (response.isSuccessful() && response.body != null && controller.chat != null
                && controller.chat.id == chatId) {
            controller.chat = response.body;
        }
    }
}
