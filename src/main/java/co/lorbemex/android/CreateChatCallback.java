/*
 * Adapts chat-creation results to the chat controller. Success goes straight to the controller,
 * while both kinds of failure first reset its creatingMenuId to 0 and then notify its callback if
 * one is set.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.model.Chat;

/** Hands the created chat (or the failure) to the chat controller. */
public class CreateChatCallback implements ChatStarterHelper.Callback {
    public final ChatController controller;
    public final int menuId;

    public CreateChatCallback(ChatController controller, int menuId) {
        this.controller = controller;
        this.menuId = menuId;
    }

    @Override
    public void onChatCreated(Chat chat) {
        controller.onChatCreated(chat);
    }

    @Override
    public void onChatFailed(String reason, int errorCode, @Nullable String errorMessage) {
        // The reset comes before the callback, so code in the callback already sees creatingMenuId
        // as 0.
        controller.creatingMenuId = 0;
        if (controller.callback != null) {
            controller.callback.onChatFailed(reason, errorCode, errorMessage);
        }
    }

    @Override
    public void onLibraryNotFound() {
        controller.creatingMenuId = 0;
        if (controller.callback != null) {
            controller.callback.onChatLibraryNotFound();
        }
    }
}
