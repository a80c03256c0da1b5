/*
 * Chooses the first screen at launch and offers two static ways back to it. onCreate stores any
 * app or push link as the pending route. It then routes a signed-in user to the dashboard, the
 * "login" link to a pre-sign-in session start, and anyone else to the welcome pager. The session
 * callbacks then choose between sign-in and the welcome pager. Each of these choices ends in open,
 * which copies the launch extras onto a clear-top intent and finishes the root.
 */
package com.aldania.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;

/**
 * The launcher. It holds no layout: it opens the first screen for who is signed in (the dashboard)
 * or not (the welcome pager, which opens sign-in for a user who has logged in before), hands on the
 * extras it was started with, and finishes. A deep or push link it was started with becomes the
 * route the dashboard opens once the user is signed in. The "login" link opens sign-in once the
 * pre-sign-in session that the welcome pager otherwise starts is ready. BaseActivity exempts it
 * from the session check.
 */
public class RootActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The app link wins over the push link; with neither present, null is passed as the route.
		String link = getIntent().getStringExtra("intent_extra_app_deep_link");
		CoreServices.instance.activityRoutingManager.setPendingRoute(link != null ? link
				: getIntent().getStringExtra("intent_extra_pns_deep_link"));
		// the welcome pager's pre-sign-in session holds a token too: only a signed-in user is loggedIn
		if (SessionManager.instance.loggedIn) {
			open(DashboardActivity.class);
		} else if ("login".equals(link)) {
			// The root does not finish here; it stays until onSessionValid or onSessionInvalid
			// calls open.
			initSession(1);
		} else {
			open(PreLoginWelcomeActivity.class);
		}
	}

	@Override
	public void onSessionValid()
	{
		open(LoginUserActivity.class);
	}

	@Override
	public void onSessionInvalid()
	{
		// A session that cannot be set up falls back to the same screen as any signed-out launch.
		open(PreLoginWelcomeActivity.class);
	}

	/**
	 * Extras are copied only when the root has some; the whole bundle goes on, deep-link keys
	 * included, so next sees what the root was started with.
	 */
	public final void open(Class<? extends Activity> next)
	{
		Intent intent = createClearTopIntent(next);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		// Finishing keeps this layout-less activity off the back stack, so Back from the opened
		// screen does not return to it.
		finish();
	}

	/**
	 * Starts the root in a fresh task: every screen above it is closed.
	 */
	public static void relaunchRoot(Context context, Bundle extras)
	{
		Intent intent = new Intent(context, RootActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// NEW_TASK lets a non-Activity context start it; together with CLEAR_TASK every activity
		// of the task is removed first, so onCreate routes again from a clean stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * Goes back to the first screen on the current back stack: the root's own clear-top start
	 * brings an open dashboard or welcome screen forward and closes the screens above it.
	 */
	public static void returnToRoot(Activity activity, Bundle extras)
	{
		Intent intent = new Intent(activity, RootActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Without NEW_TASK the root starts in the caller's task, runs onCreate again and routes
		// with the given extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
