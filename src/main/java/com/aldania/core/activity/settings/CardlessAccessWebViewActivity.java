/*
 * Holds back the base web view's page load until ssoClientToken is set, then adds the token to the
 * base URL's query. The activity listens to the gateway from before super.onCreate until
 * onDestroy.
 */
package com.aldania.core.activity.settings;

import android.net.Uri;
import android.os.Bundle;

import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.GetAccountSSOTokenPacket;
import com.aldania.core.util.LptUtil;

import app.ui.handlers.ResponseRunnable;

/**
 * Cardless access (cash without the card) in a web view. The page needs the user's single
 * sign-on token: it is fetched first (events 218/219, stored by ResponseRunnable), and the page
 * is loaded with it.
 */
public class CardlessAccessWebViewActivity extends WebViewActivity
{
    /**
     * Empty until the token reply is stored; while empty, loadUrl requests it and getUrl returns
     * the base URL unchanged.
     */
    public String ssoClientToken;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Added before the base setup runs, so a token request made during that setup already has
        // a listener for its reply.
        GatewayAPIManager.getInstance().addListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadUrl()
    {
        // With no token yet, the request replaces the load, and the page loads when event 218
        // brings a token.
        if (LptUtil.isNullOrEmpty(ssoClientToken)) {
            requestToken();
        } else {
            webView.loadUrl(getUrl());
        }
    }

    public void requestToken()
    {
        GatewayAPIManager.getInstance().request(this, new GetAccountSSOTokenPacket(), 218, 219);
    }

    @Override
    public String getUrl()
    {
        String url = super.getUrl();
        if (url == null || LptUtil.isNullOrEmpty(ssoClientToken))
            return url;
        // For example a base URL with no query ends up with ?token= and the encoded token; one
        // that already has a query gets &token= appended.
        return Uri.parse(url).buildUpon().appendQueryParameter("token", ssoClientToken).build().toString();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int serviceType, final int eventType, final Object data)
    {
        // Events that arrive once the activity is finishing or destroyed are dropped, so a late
        // reply does not touch the web view.
        if (isFinishing() || isDestroyed())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ResponseRunnable(CardlessAccessWebViewActivity.this, serviceType, eventType, data).run();
                // Only a successful token reply that leaves a token set starts the load; event 219
                // or an empty token loads nothing.
                if (serviceType == 201 && eventType == 218 && !LptUtil.isNullOrEmpty(ssoClientToken)) {
                    webView.loadUrl(getUrl());
                }
            }
        });
    }
}
