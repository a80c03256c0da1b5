/*
 * Copies the code field into the activity's verificationCode after each edit and sets
 * codeComplete, which the submit button checks before sending the code.
 */
package com.zenlero.activity.ga.registration;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class GARegistrationVerifyPhoneActivity$VerificationCodeTextWatcher extends AfterTextChangedWatcher
{
	final GARegistrationVerifyPhoneActivity activity;
	
	GARegistrationVerifyPhoneActivity$VerificationCodeTextWatcher(final GARegistrationVerifyPhoneActivity _v)
	{
		activity = _v;
	}
	
	@Override
	public synchronized final void afterTextChanged(final Editable s)
	{
        activity.verificationCode = activity.verificationCodeInput.getText().toString();
        // The field caps input at six characters, so this means exactly six: "123456" sets
        // codeComplete, "12345" clears it.
        if (activity.verificationCode != null && activity.verificationCode.trim().length() != 0 && activity.verificationCode.length() >= 6)
        {
            activity.codeComplete = true;
        }
        else
            activity.codeComplete = false;
	}
}
