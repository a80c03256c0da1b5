/*
 * Receives C2DM push messages and turns each one into a notification that opens RootActivity with
 * the message's type, text and web id as extras. registerForPush asks for registration with the
 * same sender string that the constructor passes to the base receiver. Each message gets a random
 * notification id, so messages usually show as separate notifications.
 */
package com.zenlero.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.app.res.DrawableResources;
import com.app.res.StringRes;
import com.zenlero.activity.RootActivity;
import com.zenlero.log.Logging;
import com.zenlero.log.Logging$Level;
import com.zenlero.network.NetworkPacket;
import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;

import java.security.SecureRandom;

public class LptC2DMReceiver extends C2DMBaseReceiver {

    public LptC2DMReceiver() {
        super("YOUR_C2DM_SENDER_ID");
    }

    private NotificationManager notificationManager;

    @SuppressWarnings("boxing")
    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Fetched on the first message and cached for later ones.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String pnsMessage = bundle.getString("message");
        String webNotificationId = bundle.getString("id");

        String messageType = bundle.getString("type");

        new StringBuilder("#######PNS Message = ").append(pnsMessage).append("|WEBID=")
                .append(webNotificationId).append("|TYPE=").append(messageType);

        CharSequence notificationTitle = getText(StringRes.loopt_service_notifcation_title);
        Notification notification;

        Intent notificationIntent = new Intent(this, RootActivity.class);
        notificationIntent.putExtra("pns_type", messageType);
        notificationIntent.putExtra("pns_message", pnsMessage);
        notificationIntent.putExtra("pns_web_id", webNotificationId);
        // With SINGLE_TOP and CLEAR_TOP, a running RootActivity is brought forward with the
        // activities above it cleared, and it receives the intent instead of being recreated.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT updates the extras of the one shared
        // PendingIntent, so every notification from here opens with the latest message's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setContentTitle(notificationTitle)
                .setContentText(pnsMessage)
                .setSmallIcon(DrawableResources.ic_zenlero_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pnsMessage))
                .build();

        // Adds the default sound and vibration, and auto-cancel removes the notification when it
        // is tapped.
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // nextInt(9999) gives 0 to 9998, so two messages can draw the same id, and then the later
        // one replaces the earlier.
        int notificationId = new SecureRandom().nextInt(9999);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    /**
     * Requests registration each time it is called, whether or not a registration id is stored.
     */
    public static void registerForPush(Context context) {
        String registrationId = C2DMessaging.getRegistrationId(context);
        if (registrationId.equals("")) {
        }
        Logging.log("c2dm", "Registering PNS....forced=true", Logging$Level.INFO);
        C2DMessaging.register(context, "YOUR_C2DM_SENDER_ID");
    }

    @Override
    public void networkEvent(int eventId, NetworkPacket packet) {
        super.networkEvent(eventId, packet);
    }

}
