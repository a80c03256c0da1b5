/*
 * Click handler for the restart button that asks the fragment's chat presenter to restart the
 * chat.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.app.chat.ChatFragment;

/** The restart footer's button: the chat starts again. */
public class RestartButtonListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public RestartButtonListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no presenter set, the click does nothing.
        if (fragment.presenter != null) {
            fragment.presenter.restartChat();
        }
    }
}
