/*
 * Keeps the activity's yearValid flag in step with the year field. After every change the flag is
 * true exactly when the field holds at least one character.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class SettingsActivateCard$YearWatcher extends AfterTextChangedWatcher {
	final SettingsActivateCard activity;
	
	SettingsActivateCard$YearWatcher(SettingsActivateCard activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		activity.yearValid = (activity.yearField.getText().length() > 0);
	}
}
