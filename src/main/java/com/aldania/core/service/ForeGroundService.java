/*
 * Runs as a started foreground service whose only work is to keep a silent notification posted
 * while it lives. Each start builds a notification that opens RootActivity, creates its channel on
 * API 26 and up, picks an icon for the current night mode and calls startForeground; onDestroy
 * cancels the notification under the same id.
 */
package com.aldania.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RootActivity;

public class ForeGroundService extends Service {
    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {
    }

    public NotificationManager notificationManager;

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Main action with the launcher category, the same intent a home-screen icon sends.
        Intent notificationIntent = new Intent(this, RootActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_IMMUTABLE exists from API 23, and API 31 and up reject PendingIntents that declare
        // no mutability.
        int pendFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendFlag = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, pendFlag);
        Notification notification;
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getString(R.string.app_name);
            CharSequence name = getString(R.string.app_name);
            // Importance none keeps the channel silent and out of the shade; the private
            // lockscreen setting hides its content on a secure lock screen.
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel chan = new NotificationChannel(channelId, name, importance);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (service != null)
                service.createNotificationChannel(chan);
        }
        // Below API 26 the platform ignores the builder's channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        int drawable;
        // Light, dark or default icon is chosen from the night-mode bits of the current
        // configuration; an undefined mode falls to the default icon.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                drawable = R.drawable.status_bar_icon_light  ;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                drawable = R.drawable.status_bar_icon_dark ;
                break;
            default:
                drawable = R.drawable.status_bar_icon ;
                break;
        }
        notification = builder.setContentIntent(pendingIntent).setSmallIcon(drawable)
                .setTicker(getText(R.string.service_ticker_text)).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentTitle(getText(R.string.service_notification_title))
                .setContentText(getText(R.string.service_notification_message)).build();
        // The string resource id doubles as the notification id; notify below and cancel in
        // onDestroy use the same value, so all three must stay in step.
        startForeground(R.string.service_started, notification);
        int mId = R.string.service_started;
        notificationManager.notify(mId, notification);
        // After the process is killed the system may restart the service with a null intent, which
        // this method never reads.
        return 1;// START_STICKY
    }

    @Override
    public void onDestroy() {
        // Cancel the persistent notification.
        int notificationId = R.string.service_started;
        notificationManager.cancel(notificationId);
    }
    public final IBinder binder = new LocalBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
