/*
 * Copies the current-password text into the activity on each edit, where the save listener checks
 * it, and clears that field's error mark and tooltip.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class OldPasswordWatcher extends AfterTextChangedWatcher 
{
	final SecuritySettingsPasswordActivity activity;

	OldPasswordWatcher(SecuritySettingsPasswordActivity owner)
	{
		activity = owner;
	}

	public final void afterTextChanged(Editable s)
	{
		activity.oldPassword = activity.oldPasswordField.getText().toString();
		activity.oldPasswordField.setErrorState(false);
		activity.tooltipLayout.hide();
	}
}
