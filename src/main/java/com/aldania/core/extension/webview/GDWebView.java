/*
 * A WebView subclass with no behaviour of its own; its three constructors pass their arguments
 * straight to WebView, so it can be built in code or inflated from XML.
 */
package com.aldania.core.extension.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the app's web screens; they set its client (GDWebClient and its subclasses) and
 * settings themselves.
 */
public class GDWebView extends WebView {

    public GDWebView(Context context) {
        super(context);
    }

    public GDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
