/*
 * Permission-result listener for a minimizing chat fragment. Whatever the answer, it attaches the
 * fragment's floating view so the chat goes on.
 */
package chatimpl;

import app.chat.BaseConversationFragment;
import app.conversation.ui.KeyboardListener;

/**
 * After the permission prompt of a minimized chat: the chat goes on behind the floating view
 * whatever the answer (the permission only adds to it).
 */
public final class StartChatCallback implements KeyboardListener {
    public final BaseConversationFragment<?> fragment;

    public StartChatCallback(BaseConversationFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        fragment.attachFloatingView();
    }
}
