package com.aldania.core.activity.login;

import android.view.View;

import com.greendot.walmart.prepaid.R;

/**
 * Focus listener for the confirm field: shows the mismatch tip on entry if the field is in error,
 * and on exit marks a mismatch only when something has been typed.
 */
public class UpdatePasswordActivity$3 implements View.OnFocusChangeListener {
    public final UpdatePasswordActivity activity;

    public UpdatePasswordActivity$3(UpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this.activity.confirmInput.getErrorState()) {
                this.activity.tooltipLayout.showErrorTip(this.activity.confirmInput, R.string.registration_password_retype_error_msg);
            }
        } else {
            this.activity.tooltipLayout.hide();
            if (this.activity.confirmPassword.length() != 0) {
                if (!this.activity.passwordsMatch) {
                    this.activity.confirmInput.setErrorState(true);
                }
            }
        }
    }
}
