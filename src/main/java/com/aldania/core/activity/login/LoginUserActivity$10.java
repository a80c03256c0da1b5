package com.aldania.core.activity.login;

import com.aldania.core.extension.ZenleRoSlideView;

/**
 * The sign-in screen's slide press listener; ZenleRoSlideView asks for the quick balance through
 * this$0 when the thumb is pressed.
 */
public class LoginUserActivity$10 implements ZenleRoSlideView.OnTouchDownEventListener
{
    public final LoginUserActivity this$0;

    public LoginUserActivity$10(LoginUserActivity activity)
    {
        this$0 = activity;
    }
}
