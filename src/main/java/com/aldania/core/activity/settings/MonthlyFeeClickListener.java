/*
 * Logs the monthly-fee tap and opens the pay-what-you-want fee screen. CLEAR_TOP brings an
 * existing instance of that screen forward instead of stacking another.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.aldania.core.managers.FlurryManager;

final class MonthlyFeeClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;
	
	MonthlyFeeClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Log the monthly fee tapped event
		FlurryManager.getInstance().logEvent("Account: Tapped Monthly Fee", null);
		
		// Go to the monthly fee screen
		final Intent intent = new Intent(activity, SettingsPWYWActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
