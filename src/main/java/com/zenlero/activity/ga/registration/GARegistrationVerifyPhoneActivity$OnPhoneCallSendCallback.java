/*
 * Updates the verification screen after a voice-call code request succeeds or fails, reaching the
 * activity through a weak reference so that both methods do nothing once it has been collected.
 * The activity's result handler calls onSent only after it has reset the layouts, applied the new
 * mode and started the timer, so the visibility changes made here are the last ones applied.
 */
package com.zenlero.activity.ga.registration;

import android.view.View;

import com.app.res.StringRes;

import java.lang.ref.WeakReference;

final class GARegistrationVerifyPhoneActivity$OnPhoneCallSendCallback implements GARegistrationVerifyPhoneActivity$OnResendCallback
{
	private final WeakReference<GARegistrationVerifyPhoneActivity> activityRef;
	
	public GARegistrationVerifyPhoneActivity$OnPhoneCallSendCallback(final GARegistrationVerifyPhoneActivity _v)
	{
		activityRef = new WeakReference<GARegistrationVerifyPhoneActivity>(_v);
	}
	
	@Override
	public final void onSent()
	{
		final GARegistrationVerifyPhoneActivity activity = activityRef.get();
		
		if (activity != null)
		{
            activity.hideProgressDialog();
            activity.callingNowText.setVisibility(View.VISIBLE);
            // With isCallVerification true the screen is in code-entry mode, so help for a missing
            // code replaces the code field; otherwise the call-me area is offered again with retry
            // wording.
            if (activity.isCallVerification)
            {
                activity.showCodeHelp();
                activity.noCodeLayout.setVisibility(View.VISIBLE);
                activity.enterCodeLayout.setVisibility(View.GONE);
            }
            else
            {
                activity.callNotReceivedText.setVisibility(View.VISIBLE);
                activity.callMeInstructionsText.setVisibility(View.GONE);
                activity.callMeLayout.setVisibility(View.VISIBLE);
                activity.callMeText.setText(StringRes.verification_phone_call_me_again);
            }
		}
	}

	@Override
	public void onSendFailed()
	{
		final GARegistrationVerifyPhoneActivity activity = activityRef.get();
		
		if (activity != null)
		{
			activity.hideProgressDialog();
			// Don't actually need to do anything regarding views here: they
			// never change on the failure of the request,
			// And a dialog is showed usually
		}
	}
}
