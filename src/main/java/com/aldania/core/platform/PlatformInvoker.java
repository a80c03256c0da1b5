/*
 * Opens URLs in an external viewer and hides the soft keyboard. openUrl uses a static Context, so
 * each new instance replaces it for all instances.
 */
package com.aldania.core.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

public class PlatformInvoker {
    /**
     * Volatile and written under the class lock, so other threads see the most recent instance's
     * context.
     */
    public volatile static Context context;

    public PlatformInvoker(Context cxt) {
        synchronized (PlatformInvoker.class) {
            context = cxt;
        }
    }

    public void openUrl(String strUrl) {
        if (LptUtil.isNullOrEmpty(strUrl)) {
            Logging.e("Illegal url to start: " + strUrl);
            return;
        }

        if (!strUrl.startsWith("http")) {
            strUrl = "http://" + strUrl;
        }

        Uri uri = Uri.parse(strUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LptUtil.startActivityOrShowError(intent, context, R.string.generic_error_user_need_browser);
    }

    /**
     * Uses the context passed in, not the static one.
     */
    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
