/*
 * Checks session idle time each time an AlarmManager alarm starts the service. Each start compares
 * the current time with CoreServices.lastActivity. Once the user's timeout has passed and the
 * login ad was shown, it sends a local "timeout_action" broadcast; otherwise it sets the next
 * alarm. scheduleTimeout cancels the pending alarm before setting a new one, so at most one is
 * outstanding.
 */
package com.zenlero.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.zenlero.managers.SessionManager;

import java.util.Date;

public class SessionTimeoutAlarmService extends Service {

    @Override
    public void onCreate() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Date now = new Date();
        // Minutes to milliseconds as long math: 15 gives 900000.
        long timeoutIntervalInMilliseconds = CoreServices.instance.userState.getTimeoutMinutes() * 60000L;
        Date lastActivity = CoreServices.instance.lastActivity;
        if (lastActivity != null
                && ((now.getTime() - lastActivity.getTime()) > timeoutIntervalInMilliseconds)
                && SessionManager.getInstance().loginAdShown) {
            Intent timeoutIntent = new Intent("timeout_action");
            LocalBroadcastManager.getInstance(this).sendBroadcast(timeoutIntent);
        } else {
            scheduleTimeout(this);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public static void scheduleTimeout(Context context) {
        if (!SessionManager.getInstance().loginAdShown) {
            return;
        }
        long timeoutIntervalInMilliseconds = CoreServices.instance.userState.getTimeoutMinutes() * 60000L;
        Date now = new Date();
        Date lastActivity = CoreServices.instance.lastActivity;
        if (lastActivity == null) {
            lastActivity = new Date();
        }

        // Time left before the timeout: a 15-minute timeout after 10 idle minutes gives 300000 ms;
        // if the timeout has already passed, the negative result is raised to 1000 ms, so the
        // alarm fires soon.
        long wakeupIn = timeoutIntervalInMilliseconds - (now.getTime() - lastActivity.getTime());
        wakeupIn = Math.max(wakeupIn, 1000);
        // Based on elapsed realtime, so wall-clock changes do not move the alarm; the WAKEUP type
        // wakes the device.
        long nextAlarmInMillis = SystemClock.elapsedRealtime() + wakeupIn;

        Intent intent = new Intent(context, SessionTimeoutAlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same intent and request code match the earlier PendingIntent, so cancel removes the
        // previous alarm before the new one is set.
        m.cancel(pendingIntent);
        m.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarmInMillis, pendingIntent);
    }
}
