package com.aldania.core.activity;

import android.view.View;

import com.aldania.core.util.LptUtil;

/**
 * Click handler for the maintenance dialog. It closes the alert and then exits the app.
 */
public class BaseActivity$1 implements View.OnClickListener
{
	public final BaseActivity activity;

	public BaseActivity$1(BaseActivity activity){ this.activity = activity; }

	@Override
	public void onClick(View view)
	{
		activity.dismissAlertDialog();
		LptUtil.exitApp(activity);
	}
}
