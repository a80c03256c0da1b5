package com.aldania.core.activity;

import android.view.View;

import com.flurry.sdk.ei;

/**
 * Click handler for "later" on the card activation dialog. It only closes the alert and logs the
 * choice.
 */
public class BaseActivity$5
	implements View.OnClickListener
{
	public final BaseActivity activity;

	public BaseActivity$5(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.dismissAlertDialog();
		ei.H("activateCard.action.laterClicked", null);
	}
}
