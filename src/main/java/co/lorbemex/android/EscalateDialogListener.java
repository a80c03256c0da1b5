/*
 * Ignores which button was pressed and always asks the chat fragment to escalate to an agent.
 */
package co.lorbemex.android;

import android.content.DialogInterface;

import co.lorbemex.android.app.chat.ChatFragment;

/** Yes to "talk to an agent?": the chat asks for an agent. */
public class EscalateDialogListener implements DialogInterface.OnClickListener {
    public final ChatFragment fragment;

    public EscalateDialogListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestEscalation();
    }
}
