/*
 * One click handler class serves three dialog buttons, told apart by the mode fixed at
 * construction. Every mode dismisses the dialog first, then acts on the verify screen.
 */
package app.verify;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.activity.settings.SettingsActivateCard;
import com.aldania.core.extension.HoloDialog;

/**
 * Buttons of the identity verification dialogs; each closes the dialog, then mode 0 goes on to
 * verify by the email the screen was given, mode 1 to card activation, and mode 2 ("not now")
 * leaves the screen unverified.
 */
public class VerifyDialogListener implements View.OnClickListener {

    public final VerifyIdentifyActivity activity;
    public final HoloDialog dialog;
    public final int mode;

    public VerifyDialogListener(VerifyIdentifyActivity activity, HoloDialog dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        switch (mode) {
            case 0:
                // The email comes from the intent that launched the screen; when that extra is
                // missing, null is passed on.
                activity.openEmailVerifyCode(activity.getIntent().getStringExtra("intent_extra_login_email"));
                break;
            case 1:
                // Card activation opens on top of the verify screen, which is not finished here.
                activity.startActivity(new Intent(activity, SettingsActivateCard.class));
                break;
            // Any mode other than 0 or 1 acts as "not now", so 2 is never checked for explicitly.
            default:
                // The result is set before finish, so it is already in place when the screen
                // closes.
                activity.setVerifiedResult(false);
                activity.finish();
                break;
        }
    }
}
