package com.aldania.core.activity.login;

import android.widget.CompoundButton;

/**
 * Keeps the remembered user ID in step with the switch: the current user ID when checked, an empty
 * string when unchecked.
 */
public class LoginValidateVerificationCodeActivity$3 implements CompoundButton.OnCheckedChangeListener {
    public final LoginValidateVerificationCodeActivity activity;

    public LoginValidateVerificationCodeActivity$3(LoginValidateVerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.userState.setRememberDevice(isChecked);
        if (isChecked)
            this.activity.userState.setUserID(this.activity.userDataManager.userId);
        else
            this.activity.userState.setUserID("");
    }
}
