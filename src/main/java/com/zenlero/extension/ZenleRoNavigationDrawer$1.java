/*
 * Click handler for the deposit entry. It closes the drawer and, once closing finishes, opens the
 * deposit screen that fits the user's funding state; it starts nothing when the current screen is
 * already the one that fits.
 */
package com.zenlero.extension;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.zenlero.activity.deposit.DepositFirstActivity;
import com.zenlero.activity.deposit.DepositMainActivity;
import com.zenlero.service.CoreServices;

public final class ZenleRoNavigationDrawer$1 implements View.OnClickListener
{
	final ZenleRoNavigationDrawer dr;
	final String screen;

	public ZenleRoNavigationDrawer$1(final ZenleRoNavigationDrawer dr, final String screen) {
		this.dr = dr;
		this.screen = screen;
	}

	public final void onClick(final View view) {
		this.dr.drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			public final void onDrawerClosed(final View view) {
				// The listener removes itself first, so it acts on this close only.
				ZenleRoNavigationDrawer$1.this.dr.drawerLayout.setDrawerListener(null);
				// From any non-deposit screen, DepositMainActivity is opened when
				// isFundingInitialRequired is true and DepositFirstActivity otherwise.
				if (!screen.equals(DepositFirstActivity.class.getName()) && !screen.equals(DepositMainActivity.class.getName())) {
					Intent intent;
					if (CoreServices.instance.userDataManager.isFundingInitialRequired()) {
						intent = new Intent(ZenleRoNavigationDrawer$1.this.dr.context, DepositMainActivity.class);
					} else {
						intent = new Intent(ZenleRoNavigationDrawer$1.this.dr.context, DepositFirstActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ZenleRoNavigationDrawer$1.this.dr.context.startActivity(intent);
					return;
				}
				// On a deposit screen, only DepositFirstActivity moves on to DepositMainActivity,
				// and only when funding-initial is required; on DepositMainActivity nothing
				// starts.
				if (screen.equals(DepositFirstActivity.class.getName()) && CoreServices.instance.userDataManager.isFundingInitialRequired()) {
					final Intent intent2 = new Intent(ZenleRoNavigationDrawer$1.this.dr.context, DepositMainActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ZenleRoNavigationDrawer$1.this.dr.context.startActivity(intent2);
				}
			}
		});
		// Closing triggers the listener above, so navigation waits until the drawer is shut.
		this.dr.drawerLayout.closeDrawer(this.dr);
	}
}
