/*
 * Multi-choice dialog listener that writes each checkbox's new state straight into static fields
 * of RecaptchaManager, so the change applies process-wide as soon as it is tapped.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.aldania.core.managers.RecaptchaManager;

/**
 * The debug menu's reCAPTCHA choices: option 0 sets RecaptchaManager.pendingVerification, option 1
 * RecaptchaManager.activationEnabled, in the order DebugDialogActivity lists them.
 */
public class ReCaptchaOptionListener implements DialogInterface.OnMultiChoiceClickListener {
    public final Activity activity;

    public ReCaptchaOptionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Positions other than 0 and 1 are ignored, and this listener never dismisses the dialog,
        // so several options can be changed in one visit.
        if (which == 0) {
            RecaptchaManager.pendingVerification = isChecked;
        } else if (which == 1) {
            RecaptchaManager.activationEnabled = isChecked;
        }
    }
}
