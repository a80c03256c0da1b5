/*
 * Bridges the repeating status alarm to the activity: each broadcast it receives asks the held
 * activity for the current verification status, and any exception from that call is ignored.
 */
package com.zenlero.activity.ga.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GARegistrationVerifyPhoneActivity$AlarmReceiver extends BroadcastReceiver
{
	final GARegistrationVerifyPhoneActivity activity;
	GARegistrationVerifyPhoneActivity$AlarmReceiver(final GARegistrationVerifyPhoneActivity _v)
	{
		super();
		activity = _v;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		try
		{
			activity.checkVerificationStatus();
		}
		catch (Exception e)
		{
		}
	}
}
