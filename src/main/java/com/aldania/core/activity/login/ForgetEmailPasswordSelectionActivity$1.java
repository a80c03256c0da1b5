package com.aldania.core.activity.login;

import android.view.View;

import com.flurry.sdk.ei;

/**
 * Listener for a tap on the full-screen background, which is treated as a cancel.
 */
public class ForgetEmailPasswordSelectionActivity$1 implements View.OnClickListener {

    public final ForgetEmailPasswordSelectionActivity activity;

    public ForgetEmailPasswordSelectionActivity$1(ForgetEmailPasswordSelectionActivity referencedActivity) {
        super();
        activity = referencedActivity;
    }

    @Override
    public void onClick(View v) {
        // The cancel event is logged before finishing, so it is recorded even though the screen
        // then closes.
        ei.H("forgotLogin.action.cancelled", null);
        activity.finish();
    }
}
