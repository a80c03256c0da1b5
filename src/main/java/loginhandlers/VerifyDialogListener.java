/*
 * A same-named subclass that forwards activity, dialog and mode to app.verify.VerifyDialogListener
 * and adds no behaviour.
 */
package loginhandlers;

import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * The identity verification dialogs' buttons (app.verify.VerifyDialogListener).
 */
public class VerifyDialogListener extends app.verify.VerifyDialogListener {

    public VerifyDialogListener(VerifyIdentifyActivity activity, HoloDialog dialog, int mode) {
        super(activity, dialog, mode);
    }
}
