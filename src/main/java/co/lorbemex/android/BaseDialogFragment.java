/*
 * Gives the SDK's dialogs their style and API client from the service locator, and builds dialog
 * builders. It keeps the last builder so that dialogMessage can be shown on it later. Cancelling,
 * whether by the system or through cancel(), always ends in dismissAllowingStateLoss.
 */
package co.lorbemex.android;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the SDK's dialogs: their style, their {@link DialogBuilder} and the message they show.
 */
public class BaseDialogFragment extends DialogFragment {

    @Nullable
    public String dialogMessage;
    @Nullable
    public DialogBuilder lastBuilder;

    /**
     * requireContext throws when the fragment is not attached, so this lookup and every other
     * service locator lookup here work only while the dialog is attached.
     */
    public UjetStyle getUjetStyle() {
        return ServiceLocator.provideUjetStyle(requireContext());
    }

    public UjetStyle getStyle() {
        return getUjetStyle();
    }

    public UjetStyle ujetStyle() {
        return getUjetStyle();
    }

    public UjetStyle getDialogStyle() {
        return getUjetStyle();
    }

    public ApiManager getApiManager() {
        return ServiceLocator.provideApiManager(requireContext());
    }

    public DialogBuilder getDialogBuilder() {
        // Each call makes a new builder and replaces lastBuilder, so applyMessage only ever
        // reaches the builder made most recently.
        lastBuilder = new DialogBuilder(requireContext(), getUjetStyle());
        return lastBuilder;
    }

    public DialogBuilder createDialogBuilder() {
        return getDialogBuilder();
    }

    public DialogBuilder dialogBuilder() {
        return getDialogBuilder();
    }

    public DialogBuilder newDialogBuilder() {
        return getDialogBuilder();
    }

    /** The given fraction of the screen width, in pixels. */
    public int getDialogWidth(float fraction) {
        // For example, a screen 1080 pixels wide with fraction 0.8 gives 864. The cast drops any
        // part of a pixel.
        return (int) (getResources().getDisplayMetrics().widthPixels * fraction);
    }

    public int toPx(float fraction) {
        return getDialogWidth(fraction);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs after the framework's own cancel handling, so a system cancel (back key, touch
        // outside) takes the same path as a cancel made in code.
        cancel();
    }

    /** Closes the dialog as cancelled. */
    public void cancel() {
        onCancelled();
    }

    public void onCancelled() {
        // Allows state loss, so closing does not throw when the activity's state was already
        // saved.
        dismissAllowingStateLoss();
    }

    /** Shows {@link #dialogMessage} as the description of the dialog last built. */
    public void applyMessage() {
        // Nothing happens before a builder was made. A null dialogMessage is passed on as it is.
        if (lastBuilder != null) {
            lastBuilder.showMessage(dialogMessage);
        }
    }

    public void updateDialogMessage() {
        applyMessage();
    }
}
