/*
 * Shows a centered alert dialog with a required message, an optional title and alert icon, and a
 * single confirm button. Factory puts the values into an arguments bundle, onCreate reads them
 * back into the public fields, and onCreateDialog builds the view from those fields. Results reach
 * the target fragment through onActivityResult: RESULT_OK from the confirm button and
 * RESULT_CANCELED from cancel(). Every close goes through dismiss(), so dismissCallback runs after
 * each of them, including the early dismissal when no message was supplied.
 */
package co.lorbemex.android.app.error;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AlertDialogFragment extends BaseDialogFragment {

    public String message;

    /**
     * For error instances a missing title falls back to the common error string; otherwise it
     * stays null.
     */
    public String title;

    public boolean alertIconEnabled;

    @Keep public AlertDialogFragment() {}

    /**
     * Invoked after every dismiss: confirm, cancel(), and the missing-message dismissal in
     * onCreate.
     */
    public Function0<Unit> dismissCallback;

    /**
     * Tells the target about the cancellation before closing; with no target fragment, for example
     * an error instance, it only dismisses.
     */
    @Override public void cancel() {
        Fragment target = getTargetFragment();

        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }

        dismiss();
    }

    @Override public void dismiss() {
        super.dismiss();

        if (dismissCallback != null) {
            dismissCallback.invoke();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            message = arguments.getString(KEY_MESSAGE);

            // The error flag chooses the default title: newErrorInstance sets it true and stores
            // no title, so the common error string is used, while newInstance sets it false, so an
            // absent title stays null.
            title = arguments.getBoolean(KEY_ERROR, false)
                    ? arguments.getString(KEY_TITLE, getString(R.string.ujet_common_error))
                    : arguments.getString(KEY_TITLE, null);

            alertIconEnabled = arguments.getBoolean(KEY_ALERT_ICON_ENABLED, false);
        }

        // A null message, including the case of no arguments at all, closes the fragment before
        // any dialog is shown.
        if (message == null) {
            dismiss();
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = getDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_alert;
        builder.title = title;
        builder.gravity = Gravity.CENTER;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not cancelable, so the dialog closes only through the confirm button or cancel().
        Dialog dialog = builder.setCancelable(false).build();

        dialogMessage = message;
        applyMessage();

        ImageView iconImage = dialog.findViewById(R.id.icon);
        iconImage.setImageResource(R.drawable.ujet_ic_alert);
        // GONE rather than INVISIBLE, so a disabled icon takes no space in the layout.
        iconImage.setVisibility(alertIconEnabled ? View.VISIBLE : View.GONE);

        FancyButton confirm = dialog.findViewById(R.id.confirm);
        ViewStyler.applyPrimaryButtonStyle(getUjetStyle(), confirm);
        // The result is sent before dismiss, so the target sees RESULT_OK before dismissCallback
        // runs.
        confirm.setOnClickListener(v -> {
            sendResult(this, Activity.RESULT_OK);
            dismiss();
        });

        return dialog;
    }

    public static final class Factory {

        /**
         * The values go into the arguments bundle rather than straight into the fields, because
         * onCreate reads them from there; the target and request code decide where sendResult and
         * cancel report.
         */
        public final AlertDialogFragment newInstance(Fragment target,
                                                     int requestCode,
                                                     String title,
                                                     String message,
                                                     boolean alertIconEnabled) {

            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, title);
            bundle.putString(KEY_MESSAGE, message);
            bundle.putBoolean(KEY_ERROR, false);
            bundle.putBoolean(KEY_ALERT_ICON_ENABLED, alertIconEnabled);

            alertDialogFragment.setArguments(bundle);
            alertDialogFragment.setTargetFragment(target, requestCode);

            return alertDialogFragment;
        }

        /**
         * No target is set, so confirming or cancelling this instance reports no result.
         */
        public final AlertDialogFragment newErrorInstance(String errorMessage) {
            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString(KEY_MESSAGE, errorMessage);
            bundle.putBoolean(KEY_ERROR, true);

            alertDialogFragment.setArguments(bundle);

            return alertDialogFragment;
        }
    }

    public static final Factory factory = new Factory();

    private static final String KEY_TITLE = "title";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_ERROR = "error";

    private static final String KEY_ALERT_ICON_ENABLED = "alert_icon_enabled";

    /**
     * Does nothing when the fragment has no target.
     */
    public static final void sendResult(AlertDialogFragment fragment, int resultCode) {
        Fragment target = fragment.getTargetFragment();

        if (target != null) {
            target.onActivityResult(fragment.getTargetRequestCode(), resultCode, null);
        }
    }
}
