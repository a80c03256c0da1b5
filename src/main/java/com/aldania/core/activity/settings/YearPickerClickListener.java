package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.SelectionDialogActivity;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * Opens the selection screen with ten years, from the current year onward, under request code 60.
 */
final class YearPickerClickListener implements View.OnClickListener {
	final SettingsActivateCard activity;

	YearPickerClickListener(final SettingsActivateCard activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Create an intent to launch the select dialog activity
		final Intent intent = new Intent(activity, SelectionDialogActivity.class);
		
		// Set the title
		intent.putExtra("utils_dialog_title", activity.getString(R.string.section_title_expiration_year));

		// Create the options to pass in
		final ArrayList<String> options = new ArrayList<String>();
		final int thisYear = LptUtil.getCurrentYear();
		// The option text must match the arithmetic in onActivityResult, which rebuilds the year
		// as current year plus the index.
		for (int i = 0; i < 10; i++) {
			options.add(String.valueOf(thisYear + i));
		}
		intent.putExtra("utils_dialog_options", options);
		
		// Set the default option
		intent.putExtra("utils_dialog_default_option", -1);
		
		// Start the activity
		activity.startActivityForResult(intent,
				60);
	}
}
