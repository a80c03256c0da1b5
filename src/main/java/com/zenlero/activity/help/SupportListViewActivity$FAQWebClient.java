/*
 * Controls navigation and loading display for the help WebView of SupportListViewActivity. It
 * opens PDF links in an outside viewer, finishes the activity for the "close" scheme, and hands
 * "mailto" and "tel" links to other apps. It also sends any address outside the configured website
 * to an outside browser, so only pages on the website load inside the WebView. While a page loads,
 * it hides the WebView and shows the activity's progressLayout, which is shared through a
 * package-visible field.
 */
package com.zenlero.activity.help;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.res.IdRes;
import com.zenlero.log.Logging;
import com.zenlero.network.ServerConfig;

import java.net.URISyntaxException;

/**
 * This class intercepts url resources identified by the scheme "close"
 */
final class SupportListViewActivity$FAQWebClient extends WebViewClient {
    private final SupportListViewActivity activity;

    SupportListViewActivity$FAQWebClient(SupportListViewActivity supportListViewActivity) {
        super();
        this.activity = supportListViewActivity;
    }

	@Override
	public final boolean shouldOverrideUrlLoading(WebView v, String url) {
		final Uri uri = Uri.parse(url);

		// The PDF check comes first and uses only the address's ending, so a PDF link on the
		// website is also opened outside the app.
		if (url.endsWith(".pdf")) {
			final Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				this.activity.startActivity(intent);
			} catch(Exception e) {
				Toast.makeText(activity, "Could not open the PDF document", Toast.LENGTH_SHORT).show();
			}
			// Returns true even when no app could be started, so the WebView never tries to load
			// the PDF itself. The toast is the only sign of failure.
			return true;
		} else {
			// Only absolute addresses have a scheme, so getScheme is called only after this check.
			if (uri.isAbsolute()) {
				final String scheme = uri.getScheme();

				if (scheme.equals("close")) {
					this.activity.finish();
				} else if (scheme.equals("mailto")) {
					try {
						final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        this.activity.startActivity(intent);
                        return true;
					} catch (URISyntaxException e) {
						Logging.log("mailto error", e.getInput());
					}
				} else if(scheme.equals("tel")) {
					final Intent intent = new Intent("android.intent.action.DIAL");
					intent.setData(uri);
					this.activity.startActivity(intent);
                    return true;
				}
			}

            // Addresses on the configured website fall through to return false, which lets the
            // WebView load them itself.
            if (!url.startsWith(ServerConfig.getInstance().getWebsiteUrl())) {
                final Intent loadUrl = new Intent("android.intent.action.VIEW");
                loadUrl.setData(uri);
                loadUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(loadUrl);
                return true;
            }
		}

		return false;
	}

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        this.setLoading(View.VISIBLE);
        // The WebView is hidden while each page loads and shown again in onPageFinished, so a
        // half-drawn page is never visible.
        webView.setVisibility(View.GONE);
    }

    @Override
    public final void onPageFinished(WebView v, String url) {
        v.setVisibility(View.VISIBLE);
        this.setLoading(View.GONE);
    }

    /**
     * Changes both the loading indicator inside the progress layout and the layout itself, so the
     * two always show or hide together.
     */
    private void setLoading(final int visibility) {
        activity.progressLayout.findViewById(IdRes.layout_search_loading).setVisibility(visibility);
        activity.progressLayout.setVisibility(visibility);
    }
}
