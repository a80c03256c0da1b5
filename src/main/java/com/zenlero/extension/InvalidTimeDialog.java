/*
 * Shows a system alert telling the user the device clock differs from the time reported in a
 * response, and by how much. The signed difference from LptUtil.getTimeDifference is split into
 * days, hours, minutes and seconds, and the nonzero parts are joined into plural strings. The
 * buttons open the date settings, accept the difference as the session timeout, or close the
 * dialog.
 */
package com.zenlero.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.app.res.PluralIds;
import com.app.res.StringRes;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.util.LptUtil;

public final class InvalidTimeDialog extends AlertDialog
{
	private InvalidTimeDialog(Context context)
	{
		super(context);
	}
	
	public static InvalidTimeDialog createForResponse(final Context context, GdcResponse response)
	{
		final InvalidTimeDialog dialog = new InvalidTimeDialog(context);
		
		final long differential = LptUtil.getTimeDifference(response);
		// A negative difference selects the slow wording and a positive or zero one the fast
		// wording; only the magnitude is broken down below.
		boolean isSlow = (differential < 0);
		
		long totalDiff = Math.abs(differential); // total seconds of invalidity
		
		final long[] timeUnits  = new long[]{0, 0, 0, 0};  // will hold Days, Hours, Minutes, Seconds, respectively
		
		                       // Each step keeps the remainder and carries the quotient up. For
		                       // 90061 seconds: 1 second, 1501 minutes giving 1 minute, 25 hours
		                       // giving 1 hour, then 1 day.
		                       timeUnits[3] = totalDiff >= 60 ? totalDiff % 60 : totalDiff;
		long temp =			   ( totalDiff / 60 ); // holds minutes and higher time units
		
		                       timeUnits[2] = temp      >= 60 ? temp      % 60 : temp;
		       temp =          ( temp      / 60 );
		  
		                       timeUnits[1] =  temp     >= 24 ?  temp     % 24 : temp;
		  
		                       timeUnits[0] =  temp / 24;
		
		String direction = context.getString(isSlow ? StringRes.time_slow : StringRes.time_fast);

		// Zero units are skipped and the rest are joined with ", ", so 3600 seconds yields only
		// the hours string; a zero difference leaves this empty.
		String intervalString = "";
		if (timeUnits[0] != 0)
		{			
			intervalString = context.getResources().getQuantityString(PluralIds.numberOfDays, (int) timeUnits[0], timeUnits[0]);
		}
		if(timeUnits[1] != 0)
		{
			if(intervalString.length() > 0){intervalString += ", ";} 
			intervalString += context.getResources().getQuantityString(PluralIds.numberOfHours, (int) timeUnits[1], timeUnits[1]);
		}
		if (timeUnits[2] != 0)
		{
			if(intervalString.length() > 0){intervalString += ", ";} 
			intervalString += context.getResources().getQuantityString(PluralIds.numberOfMinutes, (int) timeUnits[2], timeUnits[2]);
		}
		if (timeUnits[3] != 0)
		{
			if(intervalString.length() > 0){intervalString += ", ";} 
			intervalString += context.getResources().getQuantityString(PluralIds.numberOfSeconds, (int) timeUnits[3], timeUnits[3]);
		}
		
		dialog.setTitle(StringRes.title_invalid_time);
		dialog.setMessage(context.getString(StringRes.bad_time_message, direction, intervalString));
		
		dialog.setCancelable(true);
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Settings", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Continue", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The signed difference, not its magnitude, is handed to the session manager.
				SessionManager.getInstance().setTimeout(differential);
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		return dialog;
	}
}
