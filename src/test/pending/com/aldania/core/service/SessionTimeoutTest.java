package com.aldania.core.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldania.core.managers.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The session timeout alarm: a signed-in session idle past the user's timeout is ended with the
 * "timeout_action" broadcast; one still in time gets its next alarm instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    @After
    public void signOut() {
        SessionManager.instance.loggedIn = false;
    }

    @Test
    public void idleSessionTimesOutAndActiveOneIsRescheduled() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("timeout_action"));
        SessionManager.instance.loggedIn = true;
        CoreServices.getUserState().setTimeoutMinutes(10);
        long timeout = 10 * 60_000L;
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        CoreServices.instance.lastInteractionDate = new Date(System.currentTimeMillis() - timeout / 2);
        Robolectric.buildService(SessionTimeoutAlarmService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        CoreServices.instance.lastInteractionDate = new Date(System.currentTimeMillis() - timeout - 1000);
        Robolectric.buildService(SessionTimeoutAlarmService.class).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
