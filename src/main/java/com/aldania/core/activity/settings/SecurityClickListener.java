/*
 * Opens the security settings screen from the settings row. CLEAR_TOP reuses an instance already
 * in the task rather than adding a new one.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

final class SecurityClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;

	SecurityClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Go to the settings security screen
		Intent intent = new Intent(activity, SecuritySettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
