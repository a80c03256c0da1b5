/*
 * Drives the session timeout alarm by hand under Robolectric: it takes the pending alarm from the
 * shadow AlarmManager, starts the service its PendingIntent names, and idles the main looper so
 * posted work runs before anything is checked. CoreServices.instance.lastInteractionDate is the
 * shared state the test moves back in time, first to half the timeout and then past it.
 * openDashboard, awaitStarted and open come from the statically imported ScreenFlow.
 */
package com.aldania.core.service;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.managers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

/**
 * The session timeout alarm, from sign-in: the dashboard schedules it; when it fires with the
 * session still in time it schedules the next one; once idle past the user's timeout the screen in
 * front signs the user out and the app starts over at the root.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    @Test
    public void idleSessionOnTheDashboardIsSignedOut() {
        openDashboard();
        assertTrue(SessionManager.instance.hasAccessToken());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The user's timeout is in minutes; the 60_000L factor makes the product a long count of
        // milliseconds, so 15 minutes gives 900000.
        long timeout = CoreServices.getUserState().getTimeoutMinutes() * 60_000L;

        // Still in time: no sign-out, the next alarm is set.
        CoreServices.instance.lastInteractionDate = new Date(System.currentTimeMillis() - timeout / 2);
        fire(alarms);
        // No started activity means no sign-out at half the timeout. The peek finds a new alarm,
        // because fire took the previous one off the queue with getNextScheduledAlarm.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // The extra second keeps the idle time clearly beyond the timeout, whatever comparison the
        // service makes.
        CoreServices.instance.lastInteractionDate = new Date(System.currentTimeMillis() - timeout - 1000);
        fire(alarms);
        Intent logout = awaitStarted();
        // Robolectric never pauses the screens opened on the way (root, welcome, sign-in), so they
        // still listen and start their own sign-outs; a device's paused screens do not
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Opening the sign-out screen clears the session; its next start must be RootActivity, and
        // the access token must be gone afterwards.
        open(logout, LogoutUserActivity.class);
        Intent root = awaitStarted();
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        assertFalse(SessionManager.instance.hasAccessToken());
    }

    /** Runs the service the scheduled alarm starts. */
    private static void fire(AlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Fails the test when nothing is pending, for example if no alarm was scheduled.
        assertNotNull(alarm);
        // The alarm's PendingIntent is unwrapped to the Intent it carries, so the service starts
        // with the same extras the alarm would deliver.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // startCommand passes no flags and start id 1.
        Robolectric.buildService(SessionTimeoutAlarmService.class, intent).create().startCommand(0, 1);
        // Runs the work the service posted to the main thread, so the caller's checks see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
