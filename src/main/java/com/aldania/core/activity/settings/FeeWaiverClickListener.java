/*
 * Logs an analytics event for a tap on the fee-waiver row and opens the fee waiver screen. The
 * settings screen is not finished, so it stays on the back stack.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.managers.FlurryManager;

final class FeeWaiverClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;

	FeeWaiverClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Log the fee waiver tapped event
		FlurryManager.getInstance().logEvent("Account: Tapped Fee Waiver", null);

		// Go to the fee waiver screen
		final Intent intent = new Intent(activity, FeeWaiverActivity.class);
		// CLEAR_TOP reuses a fee waiver screen already in the task and closes anything above it,
		// instead of stacking a duplicate.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
