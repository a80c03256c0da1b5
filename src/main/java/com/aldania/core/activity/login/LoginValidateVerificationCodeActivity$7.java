package com.aldania.core.activity.login;

import com.flurry.sdk.ei;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.service.CoreServices;

/**
 * Called by the post-login data fragment once the login flow has finished.
 */
public class LoginValidateVerificationCodeActivity$7 implements GetPostLoginDataFragment.onFinishCallback {
    public final LoginValidateVerificationCodeActivity activity;

    public LoginValidateVerificationCodeActivity$7(LoginValidateVerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        ei.H("login.state.succeeded", null);
        this.activity.dismissProgressDialog();
        boolean quickBalance = this.activity.getIntent().getBooleanExtra("enable_quick_balance", false);
        // Quick balance is enabled only when the intent asks for it and the device is remembered.
        this.activity.userState.setQuickBalance(quickBalance && this.activity.userState.getRememberDevice());
        this.activity.userState.setHasEverLoggedIn(true);
        CoreServices.instance.activityRoutingManager.
                route(this.activity, null);
    }

    /**
     * The progress dialog is dismissed and the user stays on this screen; no message is shown
     * here.
     */
    @Override
    public void onError(int overrideErrorCode) {
        this.activity.dismissProgressDialog();
    }
}
