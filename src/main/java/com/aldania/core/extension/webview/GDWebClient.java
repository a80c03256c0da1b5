/*
 * Base web client that keeps a host's loading indicator in step with page loads and decides where
 * links go. shouldOverrideUrlLoading sends PDF links to a viewer activity, starts mailto and tel
 * intents, and turns close links into a result for the host. When interceptExternalLinks is set,
 * it also opens links outside the server API URL and the allowed prefixes in a browser. Subclasses
 * share attachView as the host callback, and a null host blocks every link.
 */
package com.aldania.core.extension.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import config.AllowedUrls;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.log.Logging;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.util.LptUtil;

import java.net.URISyntaxException;

public class GDWebClient extends WebViewClient
{
    /**
     * Set by the first page start and never cleared here; a finish seen before any start triggers
     * a reload.
     */
    public boolean pageStarted = false;
    public boolean interceptExternalLinks;
    public boolean openPdfInViewer;


    public AttachView attachView;

    public interface AttachView
    {
        @NonNull
        Context getHostContext();
        void setLoadingVisibility(int visibility);
        void notifyResult(boolean isNav, String url);
    }

    public GDWebClient(AttachView a, boolean liaveExternalLinks, boolean openPdf)
    {
        attachView = a;
        interceptExternalLinks =liaveExternalLinks;
        openPdfInViewer = openPdf;
    }

    public void openInGoogleViewer(String url)
    {
        Intent webVivewIntent = new Intent(attachView.getHostContext(), WebViewActivity.class);
        webVivewIntent.putExtra("webview_url", "https://docs.google.com/viewer?url="+url);
        attachView.getHostContext().startActivity(webVivewIntent);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if(attachView != null) {
            if (!pageStarted) {
                view.reload();
            } else {
                attachView.setLoadingVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        pageStarted = true;
        if(attachView != null) {
            attachView.setLoadingVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError)
    {
        Logging.e("Received SSL error: " + sslError.toString());
        // The default WebViewClient handling cancels the load, so pages with certificate errors
        // are not shown.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if(attachView == null) return true;
        Uri uri = Uri.parse(url);

        try {
            // The check runs on the raw string, so a PDF URL with a query or fragment after .pdf
            // is not matched.
            if (openPdfInViewer && url.endsWith(".pdf")) {
                openInGoogleViewer(url);
                return true;
            } else if (uri.isAbsolute()) {
                // isAbsolute guarantees a scheme, so the switch never sees null; unlisted schemes
                // fall through to the external link check.
                switch (uri.getScheme()) {
                    case "mailto":
                        Intent emailIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        LptUtil.startActivitySafely(emailIntent, attachView.getHostContext(), R.string.generic_error_msg);
                        return true;
                    case "tel":
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        phoneIntent.setData(uri);
                        LptUtil.startActivitySafely(phoneIntent, attachView.getHostContext(), R.string.generic_error_msg);
                        return true;
                    case "close":
                        attachView.notifyResult(false,"");
                        return true;
                }
            }
        } catch (URISyntaxException e) {
            // A malformed mailto URI is only logged, and the URL then goes on to the external link
            // check.
            String errMsg = e.getInput();
            Logging.log(errMsg);
        }

        if(interceptExternalLinks) {
            // check the original document URL instead of the viewer URL
            if (url.endsWith(".pdf") && url.startsWith("https://docs.google.com/viewer?url=")) {
                // 35 is the length of the viewer prefix, so only the document URL is left.
                url = url.substring(35);
            }
            boolean requireOpenBrowser = openBrowserRequired(url);
            if (requireOpenBrowser) {
                // Every external link opens the browser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The intent uses uri, which was parsed before any viewer prefix was stripped.
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LptUtil.startActivitySafely(intent, attachView.getHostContext(), R.string.generic_error_user_need_browser);
                return true;
            }
        }
        // Returning false lets the web view load the URL itself.
        return false;
    }

    // links outside the server and the allowed prefixes are opened in the browser
    private static boolean openBrowserRequired(String url)
    {
        // A plain string prefix match against the API URL of the first server config entry.
        if (url.startsWith(ServerConfig.getInstance().fields[0].apiUrl)) {
            return false;
        }
        String[] allowedPrefixes = AllowedUrls.prefixes;
        if (!LptUtil.isArrayEmpty(allowedPrefixes)) {
            for (String prefix : allowedPrefixes) {
                if (url.startsWith(prefix)) {
                    return false;
                }
            }
        }
        // Neither the server URL nor any allowed prefix matched, so the link leaves the app.
        return true;
    }
}
