/*
 * Logs the HTTP status code of the chat's escalation request together with the chat id; the
 * response body is not read and nothing else changes.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.model.Chat;

/** Hears the answer to the chat's escalation request. */
public class EscalationCallback extends ResponseCallback<EscalationResponse> {
    public final Chat chat;

    public EscalationCallback(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<EscalationResponse> response) {
        Logger.info("Escalation of chat %d: %d", chat.id, response.code);
    }
}
