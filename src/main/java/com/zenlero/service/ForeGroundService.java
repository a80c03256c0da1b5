/*
 * Keeps the app in the foreground with a notification that opens RootActivity as a launcher entry
 * when tapped. CoreServices.stopForegroundService stops the service, and onDestroy removes the
 * notification.
 */
package com.zenlero.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.app.res.DrawableResources;
import com.app.res.StringRes;
import com.zenlero.activity.RootActivity;

public class ForeGroundService extends Service {

    private NotificationManager notificationManager;

    /**
     * A string resource id is reused as the notification id, so startForeground, notify and cancel
     * all refer to the same notification.
     */
    private int notificationId = StringRes.service_started;

    private final IBinder binder = new ForeGroundService$LocalBinder(this);

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent in = new Intent(ForeGroundService.this, RootActivity.class);
        in.setAction(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and no flags, so repeated starts reuse a matching PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(ForeGroundService.this, 0, in, 0);

        Notification serviceNotification = new NotificationCompat.Builder(this)
                .setContentIntent(pi)
                .setSmallIcon(DrawableResources.status_bar_icon)
                .setTicker(getText(StringRes.service_ticker_text))
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle(getText(StringRes.service_notification_title))
                .setContentText(getText(StringRes.service_notification_message)).build();
        // startForeground posts the notification, and notify posts it again under the same id.
        // START_STICKY asks the system to recreate the service after it is killed.
        startForeground(notificationId, serviceNotification);
        notificationManager.notify(notificationId, serviceNotification);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        notificationManager.cancel(notificationId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
