package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.SelectionDialogActivity;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * Opens the shared selection screen with the twelve months and asks for the result under request
 * code 50, which SettingsActivateCard.onActivityResult handles.
 */
final class MonthPickerClickListener implements View.OnClickListener {
	final SettingsActivateCard activity;

	MonthPickerClickListener(final SettingsActivateCard activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Create an intent to launch the select dialog activity
		final Intent intent = new Intent(activity, SelectionDialogActivity.class);
		
		// Set the title
		intent.putExtra("utils_dialog_title", activity.getString(R.string.section_title_expiration_month));

		// Create the options to pass in
		final ArrayList<String> options = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			options.add(LptUtil.getMonthLabel(i));
		}
		intent.putExtra("utils_dialog_options", options);
		
		// Set the default option
		intent.putExtra("utils_dialog_default_option", -1);
		
		// Start the activity
		activity.startActivityForResult(intent,
				50);
	}
}
