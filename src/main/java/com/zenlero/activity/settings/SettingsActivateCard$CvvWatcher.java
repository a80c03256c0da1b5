/*
 * Keeps the activity's cvvValid flag in step with the CVV field. After every edit the flag is true
 * exactly when the field holds at least one character.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class SettingsActivateCard$CvvWatcher extends AfterTextChangedWatcher {
	final SettingsActivateCard activity;
	
	SettingsActivateCard$CvvWatcher(SettingsActivateCard activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		activity.cvvValid = (activity.cvvField.getText().length() > 0);
	}
}
