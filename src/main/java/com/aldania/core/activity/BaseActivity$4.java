package com.aldania.core.activity;

import android.view.View;

import com.flurry.sdk.ei;
import com.aldania.core.service.CoreServices;

/**
 * Click handler for "activate now". It closes the alert, marks the summary stale and starts
 * activation.
 */
public class BaseActivity$4
	implements View.OnClickListener
{
	public final BaseActivity activity;

	public BaseActivity$4(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.dismissAlertDialog();
		CoreServices.getUserDataManager().markSummaryStale();
		// This may finish the activity first, then starts activation. The analytics event is
		// logged afterwards.
		activity.finishAndActivateCard();
		ei.H("activateCard.action.activateNowClicked", null);

	}
}
