/*
 * Runs 2.5 seconds after a text was reported sent and restores the code-help text, colours and
 * clickability of the no-code area; if the activity has been collected it does nothing.
 */
package com.zenlero.activity.ga.registration;

import java.lang.ref.WeakReference;

final class GARegistrationVerifyPhoneActivity$ShowResendOptionsRunnable implements Runnable
{
	private final WeakReference<GARegistrationVerifyPhoneActivity> activityRef;
	
	public GARegistrationVerifyPhoneActivity$ShowResendOptionsRunnable(final GARegistrationVerifyPhoneActivity _v)
	{
		activityRef = new WeakReference<GARegistrationVerifyPhoneActivity>(_v);
	}
	
	@Override
	public final void run()
	{
		final GARegistrationVerifyPhoneActivity activity = activityRef.get();
		
		if (activity != null)
		{
	        activity.showCodeHelp();
	        activity.noCodeLayout.setClickable(true);
		}
	}
	
}
