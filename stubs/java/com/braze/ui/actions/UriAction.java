// Stand-in for Braze's link action (com.braze.ui.actions.UriAction): opens its link inside this app.
package com.braze.ui.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UriAction {
    public final Uri uri;

    public UriAction(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void execute(Context context) {
        // Braze may send links to its web view or to other apps; here only this package opens
        // them.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Braze", "No screen for " + uri);
        }
    }
}
