package com.aldania.core.activity.login;

import android.view.View;

import com.aldania.core.extension.dialog.LoginVerifyConfirmDialog;

/**
 * Negative button of the skip-verification confirmation: closes it and goes on to the dashboard
 * without verifying.
 */
public class LoginUserActivity$18 implements View.OnClickListener
{
    public final LoginUserActivity this$0;
    public final LoginVerifyConfirmDialog dialog;

    public LoginUserActivity$18(LoginUserActivity activity, LoginVerifyConfirmDialog dialog)
    {
        this$0 = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        this$0.continueLogin();
    }
}
