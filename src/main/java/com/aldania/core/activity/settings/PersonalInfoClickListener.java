/*
 * Opens the personal information screen from the settings row. CLEAR_TOP reuses an instance
 * already in the task, and the settings screen stays behind it.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

final class PersonalInfoClickListener implements View.OnClickListener {
	final SettingsHomeActivity activity;

	PersonalInfoClickListener(SettingsHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Go to the settings personal info screen
		Intent intent = new Intent(activity, SettingsPersonalInformationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
