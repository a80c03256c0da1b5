package com.aldania.core.activity;

import android.view.View;

import com.aldania.core.platform.BuildConstants;

/**
 * Click handler for the maintenance-with-login dialog. It closes the alert and checks the client
 * version.
 */
public class BaseActivity$2
	implements View.OnClickListener
{
	public final BaseActivity activity;

	public BaseActivity$2(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.dismissAlertDialog();
		// This uses the activity's userDataManager field directly, so the field must already be
		// set by initSession or showRatePromptIfNeeded.
		activity.userDataManager.checkClientVersion(activity, BuildConstants.buildNumber, null);
	}
}
