package com.aldania.core.activity.login;

import android.view.View;

import com.greendot.walmart.prepaid.R;

/**
 * Focus listener for the new-password field: shows the error or the hint on entry, and marks the
 * field as in error on exit when the password is invalid.
 */
public class UpdatePasswordActivity$2 implements View.OnFocusChangeListener {
    public final UpdatePasswordActivity activity;

    public UpdatePasswordActivity$2(UpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this.activity.passwordInput.getErrorState()) {
                this.activity.tooltipLayout.showErrorTip(this.activity.passwordInput, this.activity.passwordError);
            } else {
                this.activity.tooltipLayout.showTip(this.activity.passwordInput, R.string.registration_password_hint);
            }
        } else {
            this.activity.tooltipLayout.hide();
            if (this.activity.passwordInput.getErrorState()) {
                this.activity.passwordInput.setErrorState(true);
            }
            // Checked on every exit, so leaving an empty field also marks it as in error.
            if (!this.activity.isPasswordValid()) {
                this.activity.passwordInput.setErrorState(true);
            }
        }
    }
}
