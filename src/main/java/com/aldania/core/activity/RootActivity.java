package com.aldania.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.managers.SessionManager;

/**
 * The launcher. It holds no layout: it opens the first screen for who is signed in (the dashboard)
 * or not (the welcome pager, which opens sign-in for a user who has logged in before), hands on the
 * extras it was started with, and finishes. BaseActivity exempts it from the session check.
 */
public class RootActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Class<? extends Activity> next = SessionManager.instance.hasAccessToken() ? DashboardActivity.class
				: "login".equals(getIntent().getStringExtra("intent_extra_app_deep_link")) ? LoginUserActivity.class
				: PreLoginWelcomeActivity.class;
		Intent intent = createClearTopIntent(next);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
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
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
