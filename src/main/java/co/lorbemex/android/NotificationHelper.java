/*
 * Builds and posts the SDK's notifications through the system NotificationManager, and creates a
 * high-importance channel the first time a channel id is used. Every push message goes out under
 * one fixed id, so each one replaces the one before, and tapping it opens UjetActivity.
 * lastMessage keeps the last text shown so that the CallHandler method showNotification(id) can
 * post it again. The helper also keeps the Service it was built with, if there is one.
 */
package co.lorbemex.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import co.lorbemex.android.activity.UjetActivity;

/**
 * The SDK's notifications: the session service's sticky one (which keeps it in the foreground),
 * and the ones for pushes that arrive while the app or the chat screen is not seen.
 */
public class NotificationHelper implements CallHandler {
    public static final String PUSH_CHANNEL = "ujet_push_channel";

    public final Context context;
    /** The service the notifications keep in the foreground (null when made from a plain context). */
    public final Service service;
    public boolean isForeground;
    @Nullable
    public String lastMessage;

    public NotificationHelper(Context context) {
        this.context = context;
        // Keeps the context only when it is a Service; an activity or application context leaves
        // this null.
        this.service = context instanceof Service ? (Service) context : null;
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder createNotificationCompatBuilder(String channelId) {
        NotificationManager manager = manager();
        // A channel is created only when none exists under that id, so the first call fixes its
        // name and importance.
        if (manager != null && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.ujet_common_support), NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(context, channelId);
    }

    public NotificationCompat.Builder createNotificationBuilder(String channelId) {
        return createNotificationCompatBuilder(channelId);
    }

    /** Opens the SDK's screen of the session. */
    public PendingIntent createContentIntent(int requestCode) {
        Intent intent = new Intent(context, UjetActivity.class);
        // NEW_TASK lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id serves as the request code. UPDATE_CURRENT reuses an existing
        // PendingIntent for that code, and IMMUTABLE keeps it from being filled in later.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void cancel(int notificationId) {
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    public void cancelNotification(int notificationId) {
        cancel(notificationId);
    }

    public void showNotification(int notificationId, @Nullable String message) {
        // A null message posts nothing and keeps the earlier lastMessage.
        if (message == null) {
            return;
        }
        lastMessage = message;
        NotificationManager manager = manager();
        if (manager != null) {
            manager.notify(notificationId, createNotificationCompatBuilder(PUSH_CHANNEL)
                    .setContentTitle(ViewStyler.getAppName(context))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ujet_ic_chat_white_img)
                    .setContentIntent(createContentIntent(notificationId))
                    .build());
        }
    }

    @Override
    public void showNotification(int notificationId) {
        // Posts the last text again under the given id; if no message has been shown yet,
        // lastMessage is null and nothing is posted.
        showNotification(notificationId, lastMessage);
    }

    /** A push message of the session, shown under the push notification id. */
    public void showPushNotification(String message) {
        // All push notifications share the id 100001, so a new push replaces the one being shown.
        showNotification(100001, message);
    }

    /** A push from the support company: its "message" is shown. */
    public void showNotification(String notificationType, Bundle bundle) {
        // Every notification type is shown the same way, and a bundle without a "message" string
        // posts nothing.
        showNotification(100001, bundle.getString("message"));
    }
}
