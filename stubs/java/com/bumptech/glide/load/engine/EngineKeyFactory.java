// Stand-in for the shrunk helper com.bumptech.glide.load.engine.EngineKeyFactory that the app keeps in
// CoreServices: a is the application context; it hides the soft keyboard from a view and opens web
// links in the browser (a new task, as it starts from the application context).
package com.bumptech.glide.load.engine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EngineKeyFactory {
    public static Context a;

    public EngineKeyFactory(Context context) {
        a = context.getApplicationContext();
    }

    /** Hides the soft keyboard shown for the view's window. */
    public void d(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboard(Context context, View view) {
        d(context, view);
    }

    public void hideSoftKeyboard(Context context, View view) {
        d(context, view);
    }

    /** Opens the link in the browser. */
    public void c(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            a.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Browser", "No browser for " + url);
        }
    }

    public void openUrl(String url) {
        c(url);
    }

    public void startBrowser(String url) {
        c(url);
    }
}
