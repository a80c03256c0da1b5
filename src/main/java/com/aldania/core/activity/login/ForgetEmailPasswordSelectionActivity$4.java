package com.aldania.core.activity.login;

import android.view.View;

import com.flurry.sdk.ei;

/**
 * Cancel button handler. It logs the same cancellation event as the back key and a background tap.
 */
public class ForgetEmailPasswordSelectionActivity$4 implements View.OnClickListener {

    public final ForgetEmailPasswordSelectionActivity activity;

    public ForgetEmailPasswordSelectionActivity$4(ForgetEmailPasswordSelectionActivity referencedActivity) {
        super();
        activity = referencedActivity;
    }

    @Override
    public void onClick(View v) {
        // The event is logged first so it is not lost when the activity finishes.
        ei.H("forgotLogin.action.cancelled", null);
        activity.finish();
    }
}
