/*
 * Drives the countdown display and timeout for the phone step: each tick rewrites timerText as
 * minutes and seconds, and at the end the activity's openCardInfoOnTimeout gets the phone-timeout
 * string. The activity is held weakly, so callbacks after it is collected do nothing.
 */
package com.zenlero.activity.ga.registration;

import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity$OnCountDownListener;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

final class GARegistrationVerifyPhoneActivity$VerificationCountDownListener implements RegistrationBaseActivity$OnCountDownListener
{
	private final WeakReference<GARegistrationVerifyPhoneActivity> activityRef;
	private final NumberFormat numberFormat;
	
	public GARegistrationVerifyPhoneActivity$VerificationCountDownListener(final GARegistrationVerifyPhoneActivity _v)
	{
		activityRef = new WeakReference<GARegistrationVerifyPhoneActivity>(_v);
		numberFormat = NumberFormat.getInstance();
		// Two minimum integer digits pad single digits with a leading zero.
		numberFormat.setMinimumIntegerDigits(2);
	}
	
	@Override
	public final void onCountDownTick(final long millisUntilFinished)
	{
		final GARegistrationVerifyPhoneActivity activity = activityRef.get();
		
		if (activity != null)
		{
            long seconds = millisUntilFinished / 1000;
            long minutes = seconds / 60;
            StringBuilder sb = new StringBuilder();
            // For example 125000 ms gives 125 s and 2 min, shown "02:05"; minutes wrap at 60, so
            // 3700000 ms shows "01:40" and whole hours are dropped.
            sb.append(numberFormat.format(minutes % 60)).append(":");
            sb.append(numberFormat.format(seconds % 60));
            activity.timerText.setText(sb.toString());
		}
	}

	@Override
	public final void onCountDownFinished()
	{
		final GARegistrationVerifyPhoneActivity activity = activityRef.get();
		
		if (activity != null)
		{
			activity.openCardInfoOnTimeout(StringRes.registration_timeout_verify_phone);
		}
	}
}
