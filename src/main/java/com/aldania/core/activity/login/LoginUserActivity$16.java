package com.aldania.core.activity.login;

import com.aldania.core.extension.dialog.LoginVerifyMobileDialogFragment;

/**
 * The sign-in screen as listener of the verify-mobile dialog, which reaches the screen through
 * this$0.
 */
public class LoginUserActivity$16 implements LoginVerifyMobileDialogFragment.LoginVerifyMobileDialogListener
{
    public final LoginUserActivity this$0;

    public LoginUserActivity$16(LoginUserActivity activity)
    {
        this$0 = activity;
    }
}
