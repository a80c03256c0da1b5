/*
 * A text view that, when tapped, opens the URL read from its XML attributes, either in
 * WebViewActivity or through the core services' browser launcher, depending on the inApp flag. The
 * constructor reads the attribute and installs the click listener, but skips both in the layout
 * editor preview. The listener reads url and inApp only at click time, so setInApp can be called
 * at any point before a tap.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.log.Logging;
import com.aldania.core.service.CoreServices;

public class StartBrowserTextView extends LptTextView
{
    /**
     * Stays null when the attribute is absent, and a tap then shows a generic error toast and logs
     * instead of navigating.
     */
    public String url;
    public boolean inApp;

    public StartBrowserTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.url = null;
        this.inApp = false;
        // In the editor preview neither step runs, so url stays null and the view is not clickable
        // there.
        if(!isInEditMode()) {
            readAttributes(context, attrs);

            setClickListener(context);
        }
    }

    public void readAttributes(final Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R$styleable.StartBrowserTextView);

        // The string at index 0 is the url.
        this.url = attributes.getString(0);

        attributes.recycle();
    }

    public void setClickListener (final Context context) {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null) {
                    Toast.makeText(context, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                    Logging.e("No url to start a web page");
                } else {
                    // The flag is checked on each tap, so a later setInApp call changes where the
                    // next tap goes without reinstalling the listener.
                    if (inApp) {
                        // The in-app path passes the url along with three fixed boolean extras
                        // under the keys WebViewActivity is started with.
                        Intent browserIntent = new Intent(context, WebViewActivity.class);
                        browserIntent.putExtra("webview_url", url);
                        browserIntent.putExtra("webview_google_doc_pdf", true);
                        browserIntent.putExtra("intent_extra_is_session_required", false);
                        browserIntent.putExtra("webview_redirect_external_browser", false);
                        context.startActivity(browserIntent);
                    } else {
                        CoreServices.instance.engineKeyFactory.startBrowser(url);
                    }
                }
            }
        });
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }
}
