/*
 * Shows a two-button confirmation dialog and reports the choice to a target fragment through
 * onActivityResult. Factory packs the title, message and both button labels into the arguments and
 * records the target fragment and request code. onCreate reads those arguments back and dismisses
 * when either button label is empty. onCreateDialog builds a centred dialog, hides the title or
 * description when its text is empty, and styles every view from ujetStyle. Either labelled button
 * sends RESULT_OK with its own boolean extra, the close button sends RESULT_CANCELED with no data,
 * and each of these paths dismisses the dialog.
 */
package co.lorbemex.android.app.confirmation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmationDialogFragment extends BaseDialogFragment {
    public static final ConfirmationDialogFragment.Factory factory = new ConfirmationDialogFragment.Factory();
    public String titleText;
    public String messageText;
    public String firstButtonText;
    public String secondButtonText;

    @Keep
    public ConfirmationDialogFragment() {
    }

    // Reports RESULT_OK to the target fragment with the clicked button's extra set
    public static final void deliverButtonResult(ConfirmationDialogFragment fragment, String extraKey) {
        // Without a target fragment the dialog only dismisses. The result intent holds just the
        // one key set to true, so the receiver tells which button was clicked by checking for
        // "extras_first_button_clicked" or "extras_second_button_clicked".
        Fragment targetFragment = fragment.getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, (new Intent()).putExtra(extraKey, true));
        }

        fragment.dismiss();
    }

    @Override
    public void cancel() {
        // Data is null here, so the receiver must tell a cancel from a button click by the result
        // code alone.
        Fragment targetFragment = this.getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(this.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }

        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Without arguments all four fields stay null, which makes the button check below dismiss
        // the dialog.
        if (arguments != null) {
            this.titleText = arguments.getString("title", null);
            this.messageText = arguments.getString("message", null);
            this.firstButtonText = arguments.getString("first_button", null);
            this.secondButtonText = arguments.getString("second_button", null);
        }

        // Both labels are required because both buttons are always shown; a null or "" label in
        // either one closes the dialog before it can be used.
        if (TextUtils.isEmpty(this.firstButtonText) || TextUtils.isEmpty(this.secondButtonText)) {
            this.dismiss();
        }

        Logger.debug("ConfirmationDialogFragment onCreate completed");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = this.createDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_alert_confirmation;
        builder.gravity = Gravity.CENTER;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog is built non-cancelable, so closing is meant to go through the close button
        // or the two labelled buttons, each of which notifies the target.
        Dialog dialog = builder.setCancelable(false).build();
        View view = (View)dialog.findViewById(R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(view, "dialog.findViewById(R.id.title)");
        TextView titleView = (TextView)view;
        ViewStyler.applyTextStyle(this.ujetStyle(), titleView);
        titleView.setTextColor(this.ujetStyle().getPrimaryTextColor());
        // A null or empty title hides the view entirely instead of leaving a blank line; the
        // description below follows the same rule.
        if (TextUtils.isEmpty(this.titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(this.titleText);
            titleView.setVisibility(View.VISIBLE);
        }

        view = (View)dialog.findViewById(R.id.divider_line);
        Intrinsics.checkExpressionValueIsNotNull(view, "dialog.findViewById(R.id.divider_line)");
        LinearLayout dividerLine = (LinearLayout)view;
        UjetStyle style = this.ujetStyle();
        Intrinsics.checkExpressionValueIsNotNull(style, "ujetStyle()");
        dividerLine.setBackgroundColor(style.getDividerColor());
        view = (View)dialog.findViewById(R.id.description);
        Intrinsics.checkExpressionValueIsNotNull(view, "dialog.findViewById(R.id.description)");
        TextView descriptionView = (TextView)view;
        ViewStyler.applyTextStyle(this.ujetStyle(), descriptionView);
        descriptionView.setTextColor(this.ujetStyle().getSecondaryTextColor());
        if (TextUtils.isEmpty(this.messageText)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(this.messageText);
            descriptionView.setVisibility(View.VISIBLE);
        }

        view = (View)dialog.findViewById(R.id.cancel_button);
        Intrinsics.checkExpressionValueIsNotNull(view, "dialog.findViewById(R.id.cancel_button)");
        ImageButton cancelButton = (ImageButton)view;
        // The close button goes through cancel(), so the target receives RESULT_CANCELED before
        // the dismiss.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ConfirmationDialogFragment.this.cancel();
            }
        });
        view = (View)dialog.findViewById(R.id.first_button);
        Intrinsics.checkExpressionValueIsNotNull(view, "dialog.findViewById(R.id.first_button)");
        FancyButton firstButton = (FancyButton)view;
        firstButton.setText(this.firstButtonText);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ConfirmationDialogFragment.deliverButtonResult(ConfirmationDialogFragment.this, "extras_first_button_clicked");
            }
        });
        ViewStyler.stylePrimaryButton(this.ujetStyle(), firstButton);
        view = (View)dialog.findViewById(R.id.second_button);
        Intrinsics.checkExpressionValueIsNotNull(view, "dialog.findViewById(R.id.second_button)");
        FancyButton secondButton = (FancyButton)view;
        secondButton.setText(this.secondButtonText);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ConfirmationDialogFragment.deliverButtonResult(ConfirmationDialogFragment.this, "extras_second_button_clicked");
            }
        });
        ViewStyler.styleSecondaryButton(this.ujetStyle(), secondButton);
        Logger.debug("ConfirmationDialogFragment onCreateDialog completed");
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }

    public static final class Factory {
        public final ConfirmationDialogFragment newInstance(Fragment targetFragment, int requestCode, String title, String message, String firstButtonText, String secondButtonText) {
            // Title and message are not checked and may be null, which only hides their views; the
            // button labels must be non-null.
            Intrinsics.checkParameterIsNotNull(targetFragment, "targetFragment");
            Intrinsics.checkParameterIsNotNull(firstButtonText, "firstButtonText");
            Intrinsics.checkParameterIsNotNull(secondButtonText, "secondButtonText");
            ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("message", message);
            arguments.putString("first_button", firstButtonText);
            arguments.putString("second_button", secondButtonText);
            fragment.setArguments(arguments);
            // The target fragment and request code are what deliverButtonResult and cancel later
            // use to route the result.
            fragment.setTargetFragment(targetFragment, requestCode);
            return fragment;
        }
    }
}
