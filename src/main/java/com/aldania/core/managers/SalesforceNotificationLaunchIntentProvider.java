/*
 * Builds the tap action for Marketing Cloud push notifications. An open-direct message that
 * carries a URL becomes a broadcast to SFMCOpenDirectReceiver, which opens that URL. Every other
 * message launches RootActivity in a fresh task, with the message's deep_link custom key as an
 * extra. The SDK then wraps either pending intent so that opens are recorded.
 */
package com.aldania.core.managers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.core.activity.RootActivity;
import com.aldania.core.receiver.SFMCOpenDirectReceiver;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

public class SalesforceNotificationLaunchIntentProvider implements NotificationManager.NotificationLaunchIntentProvider
{
    @Nullable
    @Override
    public PendingIntent getNotificationPendingIntent(@NonNull Context context, @NonNull NotificationMessage notificationMessage)
    {
        Intent pnIntent = null;
        PendingIntent notificationIntent = null;

        // A random request code from 0 to 999 keeps most notifications from matching each other's
        // PendingIntent.
        int requestCode = (int) (Math.random() * 1000);
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent so the new extras apply.
        // FLAG_IMMUTABLE is added only from API 23, where that constant exists.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        notificationMessage.toString();

        String notificationUrl = notificationMessage.url();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        // An open-direct message whose URL is null or empty falls through to the deep-link branch.
        if(notificationMessage.type().equals(NotificationMessage.Type.OPEN_DIRECT) && !TextUtils.isEmpty(notificationUrl)){
            pnIntent = new Intent(context, SFMCOpenDirectReceiver.class);
            pnIntent.putExtra("intent_extra_pns_open_direct_url", notificationUrl);
            notificationIntent = PendingIntent.getBroadcast(context, requestCode, pnIntent, flags);

        }else {
            // Deep Links
            String deeplink = (String) notificationMessage.customKeys().get("deep_link");
            pnIntent = new Intent(context, RootActivity.class);
            pnIntent.putExtra("intent_extra_is_unrolling", true);
            pnIntent.putExtra("intent_extra_pns_deep_link", deeplink);
            // NEW_TASK is needed to start an activity from this non-activity context. CLEAR_TASK
            // leaves RootActivity alone in the new stack.
            pnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent = PendingIntent.getActivity(context, requestCode, pnIntent, flags);
        }

        // Wrap the intent so Salesforce can track notification opens
        return NotificationManager.redirectIntentForAnalytics(context, notificationIntent, notificationMessage, true);
    }
}
