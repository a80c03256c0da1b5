/*
 * Ends the phone step 2.5 seconds after verification succeeds. It opens the email verification
 * screen while the data manager reports an email verification pending, otherwise the login info
 * screen, then calls finishRegistration; a collected activity makes the run do nothing.
 */
package com.zenlero.activity.ga.registration;

import android.content.Intent;

import java.lang.ref.WeakReference;

final class GARegistrationVerifyPhoneActivity$TerminateRunnable implements Runnable
{
	private final WeakReference<GARegistrationVerifyPhoneActivity> activityRef;
	
	public GARegistrationVerifyPhoneActivity$TerminateRunnable(final GARegistrationVerifyPhoneActivity _v)
	{
		activityRef = new WeakReference<GARegistrationVerifyPhoneActivity>(_v);
	}
	
	@Override
	public final void run()
	{
		final GARegistrationVerifyPhoneActivity activity = activityRef.get();
		
		if (activity != null)
		{

            Intent intent;
            if(activity.registrationDataManager.emailVerificationPending)
                intent = new Intent(activity, GARegistrationVerifyEmailActivity.class);
            else
                intent = new Intent(activity, GARegistrationLoginInfoActivity.class);
            
            // CLEAR_TOP reuses an existing instance of the target in the task and removes the
            // activities above it instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);

            activity.finishRegistration(null, false);
		}
	}
	
}
