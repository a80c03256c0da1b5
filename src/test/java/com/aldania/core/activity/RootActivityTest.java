/*
 * Tests how the launcher routes. A fresh user lands on the welcome pager, and the pager's back key
 * steps back a page. Links from a view intent or from the push receiver open their target screen
 * through the launcher, after sign-in when signed out. Each test starts the server and the app
 * itself, in the order ScreenFlow expects.
 */
package com.aldania.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aldania.core.AppStart;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deeplink.AppDeepLinkWithURLActivity;
import com.aldania.core.activity.deposit.DepositSwipeReloadActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.receiver.BrazeNotificationReceiver;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankserver.BankServer;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest
{
	@Test
	public void newUserStartsOnTheWelcomePager()
	{
		BankServer.startForApp();
		Activity screen = AppStart.launch();

		assertEquals(PreLoginWelcomeActivity.class, screen.getClass());
		assertTrue(AppStart.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.s1_label_have_acard)));
	}

	@Test
	public void welcomePagerGoesBackToItsFirstPage()
	{
		PreLoginWelcomeActivity welcome = (PreLoginWelcomeActivity) startApp();
		// Page 1 is the second page; one back press returns to page 0 instead of leaving the
		// activity.
		welcome.viewPager.setCurrentItem(1);
		welcome.onBackPressed();
		assertEquals(0, welcome.currentPage);
	}

	@Test
	public void linkSignedOutOpensItsScreenAfterSignIn()
	{
		freshProcess();
		BankServer.startForApp();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.greendot.walmart.prepaid://link/reload_at_register"));
		// the link's screen finishes in onCreate, so (as on a device) it is never resumed
		Robolectric.buildActivity(AppDeepLinkWithURLActivity.class, link).create();
		// The link screen hands on to the launcher, which must be the next intent started.
		open(awaitStarted(), RootActivity.class);
		PreLoginWelcomeActivity welcome = follow(PreLoginWelcomeActivity.class);
		// A null view is enough, since the handler is called directly and not through a click.
		welcome.onLoginClick(null);
		Intent next = signIn(follow(LoginUserActivity.class), "alex.morgan", "Passw0rd!");
		// After sign-in the dashboard opens first, and only then does the link's own screen
		// follow.
		open(next, DashboardActivity.class);
		follow(DepositSwipeReloadActivity.class);
	}

	@Test
	public void pushLinkSignedInOpensItsScreen()
	{
		openDashboard();
		Intent opened = new Intent("com.braze.push.intent.NOTIFICATION_OPENED").putExtra("uri", "transactions");
		// The receiver is called directly with the opened-notification intent, whose uri extra
		// names the transaction list.
		new BrazeNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
		open(awaitStarted(), RootActivity.class);
		follow(DashboardActivity.class);
		follow(DashBoardTransactionListActivity.class);
	}
}
