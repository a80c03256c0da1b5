// Stand-in for Braze's push helper (com.braze.push.BrazeNotificationUtils): opens the deep link that a
// notification carries in its "uri" extra, inside this app, or else the app's start screen.
package com.braze.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class BrazeNotificationUtils {
    private BrazeNotificationUtils() {
    }

    public static void handleNotificationOpened(Context context, Intent intent) {
        routeUserWithNotificationOpenedIntent(context, intent);
    }

    public static void routeUserWithNotificationOpenedIntent(Context context, Intent intent) {
        String uri = intent.getStringExtra("uri");
        Intent target;
        if (uri != null && !uri.isEmpty()) {
            // Limited to this package, whereas Braze lets such links open other apps or a browser.
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
        } else {
            target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (target == null) {
            return;
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            Log.w("Braze", "No screen for " + uri);
        }
    }
}
