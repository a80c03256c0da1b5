/*
 * Shows a non-cancelable alert about an email request and reports the user's choice back to a
 * target fragment through onActivityResult. newInstance packs the text and two flags into the
 * arguments bundle. onCreate reads them into fields, and onCreateDialog builds the view from those
 * fields. Every button goes through dismissWithResult, which replies RESULT_OK with a boolean
 * extra, while onCancelled replies RESULT_CANCELED with no data; both then dismiss the dialog.
 */
package co.lorbemex.android.clean.presentation.email;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class EmailAlertDialogFragment extends BaseDialogFragment {
    /**
     * These fields are filled from the arguments in onCreate; changesLostAlert picks which buttons
     * show and emailDelivered decides whether the success icon shows.
     */
    public String title;
    public String message;
    public boolean changesLostAlert;
    public boolean emailDelivered;

    @Keep
    public EmailAlertDialogFragment() {
    }

    public static EmailAlertDialogFragment newInstance(@NonNull Fragment targetFragment, int targetRequestCode,
                                                       @Nullable String title, @NonNull String message,
                                                       boolean changesLostAlert, boolean emailDelivered) {
        // The keys written here must match the ones read back in onCreate; the title may be null
        // but the message is required.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("changes_lost_alert_dialog", changesLostAlert);
        bundle.putBoolean("is_email_delivered", emailDelivered);

        EmailAlertDialogFragment fragment = new EmailAlertDialogFragment();
        fragment.setArguments(bundle);
        // The target fragment and request code set here are what onCancelled and dismissWithResult
        // use to deliver the result.
        fragment.setTargetFragment(targetFragment, targetRequestCode);
        return fragment;
    }

    @Override
    public void onCancelled() {
        // With no target fragment the dialog still dismisses, but no result is delivered.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.message = bundle.getString("message");
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so a null title passed to newInstance becomes an empty string here.
            this.title = bundle.getString("title", "");
            this.changesLostAlert = bundle.getBoolean("changes_lost_alert_dialog", false);
            this.emailDelivered = bundle.getBoolean("is_email_delivered", false);
        }

        // Without a message there is nothing to show, so the fragment dismisses itself at once.
        if (message == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = createDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_alert_email;
        builder.title = title;
        builder.gravity = Gravity.CENTER;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With setCancelable(false), neither the back key nor an outside tap closes the dialog;
        // only its buttons do.
        Dialog dialog = builder.setCancelable(false).build();

        dialogMessage = message;
        updateDialogMessage();

        ImageView requestCompleteImage = dialog.findViewById(R.id.email_success_icon);
        // The success icon follows the dialog style's dark or light mode and is only visible when
        // the email was delivered.
        int image = getDialogStyle().isDarkModeEnabled() ? R.drawable.ujet_email_success_icon_dark_mode : R.drawable.ujet_email_success_icon_light_mode;
        requestCompleteImage.setImageResource(image);
        requestCompleteImage.setVisibility(emailDelivered ? View.VISIBLE : View.GONE);

        FancyButton confirm = dialog.findViewById(R.id.confirm);
        ViewStyler.styleButton(getDialogStyle(), confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm and continue both report false in the extra; only the discard button
                // reports true.
                EmailAlertDialogFragment.dismissWithResult(EmailAlertDialogFragment.this, false);
            }
        });

        FancyButton continueButton = dialog.findViewById(R.id.continue_button);
        ViewStyler.styleButton(getDialogStyle(), continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailAlertDialogFragment.dismissWithResult(EmailAlertDialogFragment.this, false);
            }
        });

        FancyButton discardButton = dialog.findViewById(R.id.discard_button);
        ViewStyler.styleButton(getDialogStyle(), discardButton);
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailAlertDialogFragment.dismissWithResult(EmailAlertDialogFragment.this, true);
            }
        });

        LinearLayout buttonContainer = dialog.findViewById(R.id.buttonContainer);
        // A changes-lost alert shows the container holding continue and discard and hides the
        // single confirm button; any other alert shows only confirm.
        if (changesLostAlert) {
            buttonContainer.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
        } else {
            buttonContainer.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    public static void dismissWithResult(EmailAlertDialogFragment fragment, boolean clickedDiscardButton) {
        if (fragment.getTargetFragment() != null) {
            Intent intent = new Intent();
            // The target reads this boolean to tell a discard apart from confirm or continue.
            intent.putExtra("extras_clicked_button_details", clickedDiscardButton);

            fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK,
                    intent);
        }

        fragment.dismiss();
    }
}
