package com.zenlero.activity.settings;

import android.view.View;

import com.app.res.StringRes;
import com.zenlero.managers.FlurryManager;

/**
 * Shows a progress dialog and loads the agreement. The result arrives as code 111 or 112, which
 * hides the dialog again.
 */
final class LegalClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;

	LegalClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		FlurryManager.logEvent("Account: Legal Tapped");

		activity.showProgressDialog(StringRes.dialog_loading_msg);

		activity.accountDataManager.loadAccountAgreement(activity);
	}
}
