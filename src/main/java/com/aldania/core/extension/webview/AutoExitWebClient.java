/*
 * Web client that ends a flow when navigation reaches one of a list of exit URLs, comparing
 * normalized URLs by exact string match and reporting a hit through notifyResult(true, url). Links
 * are checked before loading, where a hit is blocked, and pages are checked again when they
 * finish. The second check also catches loads that never pass through shouldOverrideUrlLoading.
 * exitUrls must not be null.
 */
package com.aldania.core.extension.webview;

import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.aldania.core.log.Logging;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class AutoExitWebClient extends GDWebClient
{
    public ArrayList<String> exitUrls;
    public AutoExitWebClient(AttachView a, boolean interceptExternalLinks, ArrayList<String> exitUrl)
    {
        super(a, interceptExternalLinks, true);

        exitUrls = exitUrl;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if(null == attachView)
        {
            return;
        }

        try {
            if (RecaptchaManager.loginEnabled) {
                // The flag is cleared before the script is injected, so the device id is written
                // to session storage once per request.
                if (RecaptchaManager.tokenRequested) {
                    RecaptchaManager.tokenRequested = false;
                    String data = "{\"token\" : \"" + SessionManager.instance.deviceId + "\"}";
                    // With a deviceId of abc, the script becomes
                    // window.sessionStorage.setItem('mobileAppData','{"token" : "abc"}').
                    String script = "window.sessionStorage.setItem('mobileAppData','" + data + "')";
                    view.evaluateJavascript(script, null);
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are only logged, and the page keeps displaying.
            Logging.log(ex.getMessage());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        url = LptUtil.normalizeUrl(url);
        if(exitUrls.contains(url))
        {
            if(attachView != null)
            {
                attachView.notifyResult(true, url);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        String normalizedUrl = LptUtil.normalizeUrl(url);
        if(exitUrls.contains(normalizedUrl))
        {
            if(attachView != null)
            {
                attachView.notifyResult(true, normalizedUrl);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
