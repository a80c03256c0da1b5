/*
 * Re-reads the new-password field on every edit and writes its text, strength and match flag into
 * the activity's shared fields, which the save listener later checks. It also drives the feedback:
 * it clears the error mark, shows the hint tooltip, picks an indicator icon by strength, and puts
 * a green check on the confirm field.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.app.res.DrawableResources;
import com.app.res.StringRes;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil.PasswordIndicatorIconType;

final class NewPasswordWatcher extends AfterTextChangedWatcher
{
	final SecuritySettingsPasswordActivity activity;

	NewPasswordWatcher(SecuritySettingsPasswordActivity owner)
	{
		activity = owner;
	}

	public final void afterTextChanged(Editable s)
	{
		activity.newPassword = activity.newPasswordField.getText().toString();
		activity.passwordStrength = LptUtil.getPasswordStrength(activity.newPassword);
		
		// Typing clears the error mark; the save button or loss of focus sets it again.
		activity.newPasswordField.setErrorState(false);
		activity.tooltipLayout.showTooltip(activity.newPasswordField, StringRes.registration_password_hint);
		
		switch (activity.passwordStrength)
		{
		case INVALID:
		case TOO_SHORT:
		case NO_NUMBER:
			LptUtil.setPasswordIndicatorIcon(activity.newPasswordField, PasswordIndicatorIconType.ERROR);
		break;
		case WEAK:
		case MEDIUM:
			LptUtil.setPasswordIndicatorIcon(activity.newPasswordField, PasswordIndicatorIconType.WARNING);
		break;
		case STRONG:
			LptUtil.setPasswordIndicatorIcon(activity.newPasswordField, PasswordIndicatorIconType.SUCCESS);
		break;
		}
		
		// The match flag is recomputed here as well as in the confirm watcher, because changing
		// this side alone can make a matching pair stop matching.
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
