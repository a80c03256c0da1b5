/*
 * Logs the legal tap, shows a loading dialog, then asks the account data manager to load
 * agreements with the activity as listener.
 */
package com.aldania.core.activity.settings;

import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.managers.FlurryManager;

final class LegalClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;

	LegalClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		FlurryManager.getInstance().logEvent("Account: Legal Tapped", null);

		// The dialog stays up until a service result dismisses it; ServiceResponseRunnable does
		// this for category 40 results 111 and 112.
		activity.showProgressDialog(R.string.dialog_loading_msg);

		activity.accountDataManager.loadAgreements(activity);
	}
}
