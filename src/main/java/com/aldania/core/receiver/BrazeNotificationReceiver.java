/*
 * Handles push-notification broadcasts from Braze and acts only when a notification is opened.
 * With both the ab_use_webview and uri extras it forwards the link to BrazeOpenDirectReceiver
 * through a broadcast PendingIntent; with only a uri it starts RootActivity in a fresh task
 * carrying the deep link; without a uri it hands a fresh RootActivity intent to
 * BrazeNotificationUtils. Received and deleted actions, and any other action, end without work.
 */
package com.aldania.core.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.braze.push.BrazeNotificationUtils;
import com.aldania.core.activity.RootActivity;

public class BrazeNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String.format("Received intent with action %s", action);

        String webViewKey = intent.getStringExtra("ab_use_webview");
        String.format("Received intent with webViewKey %s", webViewKey);

        String deepLink = intent.getStringExtra("uri");
        String.format("Received intent with deepLink %s", deepLink);

        if ("com.braze.push.intent.NOTIFICATION_RECEIVED".equals(action)) {
            return;
        } else if ("com.braze.push.intent.NOTIFICATION_OPENED".equals(action)) {
            int flag;

            // FLAG_IMMUTABLE exists from API 23, so older devices get FLAG_CANCEL_CURRENT alone;
            // cancel-current replaces an earlier PendingIntent with the same request code and
            // target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
            }

            // Only the presence of ab_use_webview counts, not its value.
            if (webViewKey != null && deepLink != null) {
                Intent inAppBrowser = new Intent(context, BrazeOpenDirectReceiver.class);
                inAppBrowser.putExtra("intent_extra_pns_open_direct_url", deepLink);
                // The PendingIntent is sent at once below, so it just wraps the broadcast; request
                // code 200 differs from the 300 used for the activity.
                PendingIntent pendIntent = PendingIntent.getBroadcast(context, 200, inAppBrowser, flag);
                try {
                    pendIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null){
                Intent rootIntent = new Intent(context, RootActivity.class);
                rootIntent.putExtra("intent_extra_is_unrolling", true);
                rootIntent.putExtra("intent_extra_pns_deep_link", deepLink);
                // NEW_TASK is required to start an activity from a receiver context, and
                // CLEAR_TASK removes the task's existing activities so RootActivity starts at its
                // root.
                rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendIntent = PendingIntent.getActivity(context, 300, rootIntent, flag);
                try {
                    pendIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else {
                Intent rootIntent = new Intent(context, RootActivity.class);
                rootIntent.putExtra("intent_extra_is_unrolling", true);
                rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Routing is left to the Braze helper, which gets the prepared RootActivity
                // intent.
                BrazeNotificationUtils.routeUserWithNotificationOpenedIntent(context, rootIntent);
            }
        } else if ("com.braze.push.intent.NOTIFICATION_DELETED".equals(action)) {
            // deleted notifications are not handled
        } else {
            // no-op: intent action is not supported by this receiver
            String.format("Ignoring intent with unsupported action %s", action);
        }
    }

}
