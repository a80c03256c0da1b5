/*
 * Dialog dismiss listener that reloads the activity's web view.
 */
package settingshandlers;

import android.content.DialogInterface;

import com.aldania.core.activity.utils.WebViewActivity;

/**
 * Once the network error is acknowledged, loads the web page again.
 */
public class NetworkErrorRetryListener implements DialogInterface.OnDismissListener {

    public final WebViewActivity activity;

    public NetworkErrorRetryListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skips the reload when the web view is gone or the activity is finishing, so a dismissal
        // during teardown does nothing.
        if (activity.webView != null && !activity.isFinishing()) {
            activity.webView.reload();
        }
    }
}
