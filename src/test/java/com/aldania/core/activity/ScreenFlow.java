/*
 * Drives the app's activities one at a time under Robolectric for the feature tests. A test starts
 * from freshProcess or startApp, then alternates actions (type, tap, tapItem, signIn) with waits.
 * Every wait idles the main looper without moving its clock and sleeps 20 ms of real time between
 * polls, so replies from the server's threads can land. Started intents come from one shared
 * queue, so follow and open must be called in the order the screens start. The waits return false
 * or null on their 30-second timeout and leave asserting to the caller.
 */
package com.aldania.core.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.aldania.core.AppStart;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bankserver.BankServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Moves through the app's screens the way a user does: starts the app against the bank server
 * stand-in, waits for the screen a tap opens (replies come back from the server's threads) and
 * opens it.
 */
public final class ScreenFlow
{
    private ScreenFlow() {}

    /** Starts the bank server stand-in and the app; returns the first screen that stays. */
    public static Activity startApp()
    {
        freshProcess();
        BankServer.startForApp();
        return AppStart.launch();
    }

    /**
     * A fresh process holds no session and no user state: the static ones outlive the tests
     * before (with the Application of the test that made them).
     */
    public static void freshProcess()
    {
        SessionManager.instance.reset();
        try {
            Field state = UserState.class.getDeclaredField("mCurrentState");
            state.setAccessible(true);
            // CoreServices then takes the state read after this null, so it no longer holds the
            // object an earlier test left.
            state.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CoreServices.instance.userState = UserState.getCurrentState(RuntimeEnvironment.getApplication());
    }

    /** Waits (up to 30 s) for the next screen started, or returns null. */
    public static Intent awaitStarted()
    {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idle() runs only tasks already due, so work posted with a delay does not run during
            // this wait.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        }
        return null;
    }

    /** Waits for the next screen started and opens it. */
    public static <T extends Activity> T follow(Class<T> expected)
    {
        return open(awaitStarted(), expected);
    }

    /** Opens the screen the intent names, which must be the expected one. */
    public static <T extends Activity> T open(Intent next, Class<T> expected)
    {
        // A null intent (nothing started within 30 s) and an intent for a different activity both
        // fail, with a message naming the expected class and the intent that came, or null.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + ", started: " + next);
        }
        // The intent is handed to the built activity so its extras reach onCreate.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits (up to 30 s) until the view is shown. */
    public static boolean awaitShown(View view)
    {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** Waits (up to 30 s) until the condition holds. */
    public static boolean await(java.util.function.BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /**
     * Sets the text directly, without key events; text watchers still run because setText notifies
     * them.
     */
    public static void type(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posts to the main looper before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a menu item (AbstractItemView), whose clicks go to its inner root. */
    public static void tapItem(Activity activity, int id)
    {
        activity.findViewById(id).findViewById(com.greendot.walmart.prepaid.R.id.item_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From a fresh start: the welcome pager's log-in tap, then the sign-in screen. */
    public static LoginUserActivity openSignIn()
    {
        PreLoginWelcomeActivity welcome = (PreLoginWelcomeActivity) startApp();
        // as a user waits for the welcome's session to be set up (its progress dialog) before the
        // tap: a session set up later would replace the one signed in on
        await(() -> welcome.progressDialog == null || !welcome.progressDialog.isShowing());
        // A null view is passed because the handler is called directly.
        welcome.onLoginClick(null);
        return follow(LoginUserActivity.class);
    }

    /** Signs in on the sign-in screen and returns the screen that opens next. */
    public static Intent signIn(LoginUserActivity login, String user, String password)
    {
        type(login, com.greendot.walmart.prepaid.R.id.edt_user_id, user);
        type(login, com.greendot.walmart.prepaid.R.id.edt_password, password);
        tap(login, com.greendot.walmart.prepaid.R.id.btn_login);
        // Null when nothing starts within 30 s; open then fails, naming the expected screen.
        return awaitStarted();
    }

    /** From a fresh start: signs in as alex.morgan and opens the dashboard that follows. */
    public static com.aldania.core.activity.dashboard.DashboardActivity openDashboard()
    {
        return openDashboard("alex.morgan", "Passw0rd!");
    }

    /** From a fresh start: signs in as a user without a challenge and opens the dashboard that follows. */
    public static com.aldania.core.activity.dashboard.DashboardActivity openDashboard(String user, String password)
    {
        // the session is static: an earlier test's sign-in is cleared the way signing off does
        if (com.aldania.core.service.CoreServices.instance != null) {
            com.aldania.core.service.CoreServices.clearSession();
        }
        // notifications allowed, so the dashboard asks for no permission on top of itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The permission is granted before sign-in so it is already in place when the dashboard
        // starts.
        Intent next = signIn(openSignIn(), user, password);
        // for a user who signed in before, the welcome pager also opens the sign-in screen itself
        while (next != null && LoginUserActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = awaitStarted();
        }
        return loaded(open(next, com.aldania.core.activity.dashboard.DashboardActivity.class));
    }

    /**
     * Waits for the dashboard's balance and loads. Once they are in, the dashboard may open its
     * first prompt on top (an ad on a first sign-in): the tests go on from the dashboard.
     */
    public static com.aldania.core.activity.dashboard.DashboardActivity loaded(com.aldania.core.activity.dashboard.DashboardActivity dashboard)
    {
        // The balance must be non-empty and the progress dialog hidden; the results of these waits
        // are not checked.
        await(() -> dashboard.accountBalanceText.length() > 0);
        await(() -> !dashboard.progressDialog.isShowing());
        // Drops one started intent, the prompt the dashboard may open, so the test's next follow
        // sees the screen it opens itself; when nothing was started this does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return dashboard;
    }

    private static void sleep()
    {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so the polling loop runs on until
            // its deadline.
            Thread.currentThread().interrupt();
        }
    }
}
