package com.aldania.core.activity.login;

import android.view.View;

import com.greendot.walmart.prepaid.R;

/**
 * Shows the error tip again when the code field regains focus while it is still in error, and
 * hides the tip when focus leaves.
 */
public class LoginValidateVerificationCodeActivity$1 implements View.OnFocusChangeListener {
    public final LoginValidateVerificationCodeActivity activity;

    public LoginValidateVerificationCodeActivity$1(LoginValidateVerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (this.activity.codeInput.getErrorState()) {
                this.activity.tooltipLayout.showErrorTip(this.activity.codeInput,
                        R.string.login_validate_code_error);
            }
        } else {
            this.activity.tooltipLayout.hide();
        }
    }
}
