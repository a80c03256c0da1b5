package com.aldania.core.activity.login;

import com.aldania.core.extension.ZenleRoSlideView;

/**
 * The sign-in screen's slide position listener; ZenleRoSlideView reads the screen's hint state
 * through this$0 as the thumb moves.
 */
public class LoginUserActivity$8 implements ZenleRoSlideView.OnPositionChangeListener
{
    public final LoginUserActivity this$0;

    public LoginUserActivity$8(LoginUserActivity activity)
    {
        this$0 = activity;
    }
}
