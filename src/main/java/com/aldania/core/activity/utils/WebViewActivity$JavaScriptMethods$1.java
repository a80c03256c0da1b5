package com.aldania.core.activity.utils;

import com.aldania.core.managers.RecaptchaManager;

/**
 * The token refresh callback of the web page's sendAccessTokenToWeb: hands the outcome of the
 * refresh on to the page through this$1.
 */
public class WebViewActivity$JavaScriptMethods$1 implements RecaptchaManager.RefreshRequestTokenCallback
{
    public final WebViewActivity.JavaScriptMethods this$1;

    public WebViewActivity$JavaScriptMethods$1(WebViewActivity.JavaScriptMethods methods)
    {
        this$1 = methods;
    }

    public void onTaskComplete(boolean success, boolean userCanceled)
    {
        WebViewActivity.JavaScriptMethods.sendAccessToken(this$1, success, userCanceled);
    }
}
