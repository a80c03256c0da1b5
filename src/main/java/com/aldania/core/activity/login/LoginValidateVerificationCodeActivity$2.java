package com.aldania.core.activity.login;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Any editor action, including the keyboard's done key, submits the code, and the event is always
 * reported as consumed.
 */
public class LoginValidateVerificationCodeActivity$2 implements TextView.OnEditorActionListener {
    public final LoginValidateVerificationCodeActivity activity;

    public LoginValidateVerificationCodeActivity$2(LoginValidateVerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.activity.onSubmitCode(v);
        return true;
    }
}
