/*
 * A Kotlin one-argument function that takes whether the keyboard is open and returns Unit, so
 * Kotlin code can call it like a lambda.
 */
package app.conversation.ui;

import app.conversation.ui2.ConfirmDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Keyboard state of a message dialog with an input: when the keyboard closes, the input gives up
 * its focus.
 */
public final class ConversationLoadCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final ConfirmDialog dialog;

    public ConversationLoadCallback(ConfirmDialog dialog) {
        // The 1 passed to Lambda is the function's arity.
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(Boolean open) {
        // Nothing happens while the keyboard is open, or once the dialog's binding or input view
        // is gone, so a call after the dialog's views were torn down does nothing.
        if (!open && dialog.binding != null && dialog.binding.inputLayout.inputView.getInputView() != null) {
            dialog.binding.inputLayout.inputView.getInputView().clearFocus();
        }
        return Unit.INSTANCE;
    }
}
