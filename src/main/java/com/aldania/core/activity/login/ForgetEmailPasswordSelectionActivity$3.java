package com.aldania.core.activity.login;

import android.content.Intent;
import android.view.View;

import com.flurry.sdk.ei;
import com.aldania.core.managers.RecaptchaManager;

/**
 * Starts the forgot-password flow.
 */
public class ForgetEmailPasswordSelectionActivity$3 implements View.OnClickListener {

    public final ForgetEmailPasswordSelectionActivity activity;

    public ForgetEmailPasswordSelectionActivity$3(ForgetEmailPasswordSelectionActivity referencedActivity) {
        super();
        activity = referencedActivity;
    }

    @Override
    public void onClick(View v) {
        ei.H("forgotPwd.action.btnForgotPwdClicked", null);
        // As with the user-ID button, the key is looked up in the cached URL map. A null intent is
        // passed on when the URL cache is empty.
        Intent kustomerIntent = ForgetEmailPasswordSelectionActivity.buildRecoveryIntent(activity, "forgotpasswordentranceurl", "forgotpasswordsuccessexiturl", "forgotpasswordexceptionexiturl");
        RecaptchaManager.continueWithIntent(activity, kustomerIntent);
    }
}
