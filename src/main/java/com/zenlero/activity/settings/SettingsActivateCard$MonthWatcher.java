/*
 * Keeps the activity's monthValid flag in step with the month field. After every change the flag
 * is true exactly when the field holds at least one character.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class SettingsActivateCard$MonthWatcher extends AfterTextChangedWatcher {
	final SettingsActivateCard activity;
	
	SettingsActivateCard$MonthWatcher(SettingsActivateCard activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		activity.monthValid = (activity.monthField.getText().length() > 0);
	}
}
