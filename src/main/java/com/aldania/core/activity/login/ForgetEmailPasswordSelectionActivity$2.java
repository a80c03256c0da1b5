package com.aldania.core.activity.login;

import android.content.Intent;
import android.view.View;

import com.flurry.sdk.ei;
import com.aldania.core.managers.RecaptchaManager;

/**
 * Starts the forgot-user-ID flow.
 */
public class ForgetEmailPasswordSelectionActivity$2 implements View.OnClickListener {

    public final ForgetEmailPasswordSelectionActivity activity;

    public ForgetEmailPasswordSelectionActivity$2(ForgetEmailPasswordSelectionActivity referencedActivity) {
        super();
        activity = referencedActivity;
    }

    @Override
    public void onClick(View v) {
        ei.H("forgotUserId.action.btnForgotUserIdClicked", null);
        // The entrance key is looked up in the cached URL map. If the URL cache is empty the intent
        // is null, and it is handed to RecaptchaManager anyway.
        Intent kustomerIntent = ForgetEmailPasswordSelectionActivity.buildRecoveryIntent(activity, "forgotuseridentranceurl", "forgotuseridsuccessexiturl", "forgotuseridexceptionexiturl");
        RecaptchaManager.continueWithIntent(activity, kustomerIntent);
    }
}
