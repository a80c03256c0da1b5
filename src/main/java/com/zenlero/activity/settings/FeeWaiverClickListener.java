package com.zenlero.activity.settings;

import android.content.Intent;
import android.view.View;

import com.zenlero.activity.feewaiver.FeeWaiverActivity;
import com.zenlero.managers.FlurryManager;

/**
 * Logs the tap, then opens the fee waiver screen. This row exists only when the Membership.Waiver
 * feature is allowed.
 */
final class FeeWaiverClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;

	FeeWaiverClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Log the fee waiver tapped event
		FlurryManager.logEvent("Account: Tapped Fee Waiver");

		// Go to the fee waiver screen
		final Intent intent = new Intent(activity, FeeWaiverActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
