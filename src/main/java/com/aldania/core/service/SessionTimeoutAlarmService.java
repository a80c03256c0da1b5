/*
 * Runs a repeating session-timeout check driven by AlarmManager. scheduleTimeoutAlarm sets one
 * wake-up alarm for the time left before timeout, measured from CoreServices.lastInteractionDate;
 * when it fires, onStart broadcasts timeout_action locally if the idle time exceeds the limit
 * while logged in, otherwise schedules the next alarm. Scheduling does nothing while logged out,
 * so the chain ends on logout or timeout.
 */
package com.aldania.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldania.core.managers.SessionManager;

import java.util.Date;

public class SessionTimeoutAlarmService extends Service {

    @Override
    public void onCreate() {
    }
    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Date now = new Date();
        long timeoutMinutes = CoreServices.getUserState().getTimeoutMinutes();
        Date lastActivity = CoreServices.instance.lastInteractionDate;
        if (lastActivity != null) {
            // Strictly greater than the limit: idle time exactly equal to it reschedules, and the
            // clamp below then fires the alarm one second later.
            if ((now.getTime() - lastActivity.getTime()) > (timeoutMinutes * 60 * 1000) &&  SessionManager.instance.loggedIn) {
                Intent intentTimeout = new Intent("timeout_action");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentTimeout);
                return;
            }
        }
        scheduleTimeoutAlarm(this);
    }

    public static void schedule(Context c) {
        scheduleTimeoutAlarm(c);
    }

    public static void scheduleTimeoutAlarm(Context c) {
        if (!SessionManager.instance.loggedIn)
            return;
        long timeoutMinutes = CoreServices.getUserState().getTimeoutMinutes();
        Date now = new Date();

        Date lastActivity = CoreServices.instance.lastInteractionDate;
        if (lastActivity == null)
            lastActivity = new Date();
        // Time left until timeout: with a 10-minute timeout and 7 minutes idle, 600000 - 420000 =
        // 180000 ms, so the alarm fires in 3 minutes; a remainder under one second, zero or
        // negative, is raised to 1000 ms.
        long nextAlarmInMs = (timeoutMinutes * 60 * 1000) - (now.getTime() - lastActivity.getTime());
        nextAlarmInMs = (nextAlarmInMs < 1000) ? 1000 : nextAlarmInMs;
        long nextAlarmInSeconds = nextAlarmInMs / 1000;
        // Turned into an absolute elapsed-realtime deadline to match ELAPSED_REALTIME_WAKEUP,
        // which ignores wall-clock changes and wakes the device.
        nextAlarmInMs += SystemClock.elapsedRealtime();
        PendingIntent pendingIntent = getSessionTimeoutAlarmIntent(c);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is the same each time, so cancel drops any earlier alarm and only one
        // stays pending.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarmInMs, pendingIntent);
    }

    private static PendingIntent getSessionTimeoutAlarmIntent(Context c) {
        Intent intent = new Intent(c, SessionTimeoutAlarmService.class);
        int pendingFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingFlag = PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getService(c, 0, intent, pendingFlag);
    }
}
