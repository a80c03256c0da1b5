/*
 * A single-method factory, so each row kind can supply its view through a lambda.
 */
package app.conversation.view.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of one kind of chat row (or of the message input) for the given parent.
 */
public interface ViewFactory {

    View inflateView(ViewGroup parent);
}
