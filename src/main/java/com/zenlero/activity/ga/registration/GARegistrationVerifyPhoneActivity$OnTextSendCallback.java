/*
 * Updates the verification screen after a text-message code request succeeds or fails, through a
 * weak reference so that both methods do nothing once the activity is collected. On success it
 * confirms the new text, disables the no-code area and shows the code field. It then schedules
 * ShowResendOptionsRunnable to restore the help text and clickability.
 */
package com.zenlero.activity.ga.registration;

import android.os.Handler;
import android.view.View;

import com.app.res.ColorRes;
import com.app.res.StringRes;

import java.lang.ref.WeakReference;

final class GARegistrationVerifyPhoneActivity$OnTextSendCallback implements GARegistrationVerifyPhoneActivity$OnResendCallback
{
	private final WeakReference<GARegistrationVerifyPhoneActivity> activityRef;
	
	public GARegistrationVerifyPhoneActivity$OnTextSendCallback(final GARegistrationVerifyPhoneActivity _v)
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
            activity.noCodeLayout.setBackgroundColor(activity.getResources().getColor(ColorRes.zenlero_secondary));
            activity.statusText.setText(StringRes.verification_code_new_text_sent);
            activity.statusText.setTextColor(activity.getResources().getColor(ColorRes.zenlero_dark_grey));
            // Stays unclickable until the delayed runnable re-enables it, so the resend panel
            // can't be reopened while the confirmation is showing.
            activity.noCodeLayout.setClickable(false);
            activity.callingNowText.setVisibility(View.GONE);
            activity.enterCodeLayout.setVisibility(View.VISIBLE);

            // new Handler() binds to the calling thread's looper, the UI thread here since results
            // are handled through runOnUiThread; 2500 ms keeps the confirmation up for 2.5
            // seconds.
            new Handler().postDelayed(new GARegistrationVerifyPhoneActivity$ShowResendOptionsRunnable(activity), 2500);
		}
	}

	@Override
	public void onSendFailed()
	{
		final GARegistrationVerifyPhoneActivity activity = activityRef.get();
		
		if (activity != null)
		{
			activity.hideProgressDialog();
			// Don't actually need to do anything regarding views here: they never change on the failure of the request,
			// And a dialog is showed usually
		}
	}
}
