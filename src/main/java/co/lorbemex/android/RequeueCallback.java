/*
 * After the parent ChatEventSender handles the requeue response, the chat controller refreshes the
 * chat.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.model.Chat;

/** Hears that the chat was put back in the queue, and follows it. */
public class RequeueCallback extends ChatEventSender {
    public RequeueCallback(ChatController controller, int chatId) {
        super(controller, chatId);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<Chat> response) {
        super.onResponse(request, response);
        // Runs whatever the response status, after super has handled it.
        controller.refreshChat();
    }
}
