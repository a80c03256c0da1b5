package com.aldania.core.activity.login;

import com.aldania.core.extension.ZenleRoSlideView;

/**
 * The sign-in screen's slide release listener; ZenleRoSlideView logs the slide through this$0.
 */
public class LoginUserActivity$9 implements ZenleRoSlideView.OnTouchUpEventListener
{
    public final LoginUserActivity this$0;

    public LoginUserActivity$9(LoginUserActivity activity)
    {
        this$0 = activity;
    }
}
