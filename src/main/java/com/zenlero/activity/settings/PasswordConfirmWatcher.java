/*
 * Does for the confirm field what the new-password watcher does: on each edit it stores the text,
 * clears its error mark and tooltip, and recomputes the shared match flag that the save listener
 * reads.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.app.res.DrawableResources;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.util.LptUtil;

final class PasswordConfirmWatcher extends AfterTextChangedWatcher
{
	final SecuritySettingsPasswordActivity activity;

	PasswordConfirmWatcher(SecuritySettingsPasswordActivity owner)
	{
		activity = owner;
	}

	public final void afterTextChanged(Editable s)
	{
		activity.confirmPassword = activity.confirmPasswordField.getText().toString();
		activity.confirmPasswordField.setErrorState(false);
		
		activity.tooltipLayout.hide();
		
		// A blank side counts as no match, and the confirm field's mark is cleared so neither
		// check nor error shows until both fields hold text.
		if ((LptUtil.isBlank(activity.newPassword)) || (LptUtil.isBlank(activity.confirmPassword)))
		{
			activity.passwordsMatch = false;
			activity.confirmPasswordField.clearError();
		}
		else 
		{
			activity.passwordsMatch = activity.newPassword.equals(activity.confirmPassword);
			
			if ((activity.passwordsMatch) && (activity.isNewPasswordValid()))
			{
				activity.confirmPasswordField.setErrorDrawable(DrawableResources.ic_check_green);
			}
			else 
			{
				activity.confirmPasswordField.clearError();
			}
		}
	}
}
