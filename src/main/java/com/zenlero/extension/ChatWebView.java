/*
 * Web view that hosts a chat page. It enables JavaScript, automatic pop-up windows and DOM
 * storage, and picks environment and deployment names from the server configuration. When a
 * service call reports success, it adds a JavaScript bridge named Android and loads the returned
 * HTML on the UI thread. Its availability getters ask the page for button state through javascript
 * URLs and return the flags currently held.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.ServerConfig;

import java.util.regex.Pattern;

public class ChatWebView extends WebView implements ILptServiceListener
{
    private static final class ChatWebClient extends WebViewClient
    {
        final ChatWebView chatWebView;

        ChatWebClient(ChatWebView chatWebView)
        {
            this.chatWebView = chatWebView;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
        }
    }

    public ChatWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (isInEditMode()) return;

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);

        setWebViewClient(new ChatWebClient(this));

        // Environment code 4 selects the production names and every other code selects QA; the
        // deployment names are the same in both branches.
        if (ServerConfig.getInstance().environment == 4)
        {
            this.environment="PRODUCTION";
            this.mobileDeployment="gobankmobile";
            this.autoDeployment="gobankauto";
        }
        else
        {
            this.environment="QA";
            this.mobileDeployment="gobankmobile";
            this.autoDeployment="gobankauto";
        }
    }

    @Override
    public final void onServiceResult(int serviceCode, int resultCode, final Object obj)
    {
        // Only result code 1 is handled, and its payload must then be an HTML string, since it is
        // cast to String before loading.
        if( resultCode == 1 )
        {
            // Load the received chat page HTML on the UI thread
            post(new Runnable()
            {
                @Override
                public final void run()
                {
                    String html = (String) obj;
                    // The bridge is added before loading, so scripts in the new page can reach it
                    // under the name Android.
                    addJavascriptInterface(new JSInterface(ChatWebView.this, getContext()), "Android");
                    // Relative links in the HTML resolve against the app's assets folder.
                    loadDataWithBaseURL("file:///android_asset", html, "text/html", "utf-8", "");
                }

            });
        }
    }

    public static interface OnButtonLoadedListener
    {

    }

    private String environment;

    private String mobileDeployment;
    private String autoDeployment;

    OnButtonLoadedListener buttonLoadedListener = null;

    boolean chatAvailable = false;
    boolean chatUnavailable = false;

    public void setOnButtonLoadedListener(OnButtonLoadedListener listener)
    {
        this.buttonLoadedListener = listener;
    }

    public boolean getIsChatAvailable()
    {
        // loadUrl runs the script asynchronously, so the returned flag is the value held before
        // this call, not the script's answer.
        loadUrl("javascript:getAvailableButtonVisibility()");
        return chatAvailable;
    }

    public boolean getIsChatUnavailable()
    {
        loadUrl("javascript:getUnavailableButtonVisibility()");
        return chatUnavailable;
    }

    final static class JSInterface
    {
        final ChatWebView webView;

        Context context;

        public JSInterface(ChatWebView webView, Context context)
        {
            this.webView = webView;
            this.context = context;
        }
    }

    private Pattern patternCache;

    Pattern getPatternMatcher()
    {
        if (patternCache == null)
        {
            // Compiled once on first use and reused; the group captures the first single-quoted
            // argument of a liveagent.startChat call.
            patternCache = Pattern.compile(".*liveagent\\.startChat.*?\\('(.+?)'\\).*");
        }

        return patternCache;
    }
}
