package com.aldania.core.activity;

import android.view.View;

import com.flurry.sdk.ei;
import com.aldania.core.util.LptUtil;

/**
 * Click handler for the required-upgrade button. It logs the click, opens the app store and exits
 * the app.
 */
public class BaseActivity$3
	implements View.OnClickListener
{
	public final BaseActivity activity;

	public BaseActivity$3(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		ei.H("app.action.upgradeClicked", ei.t("Button", "PopupUpdate"));
		LptUtil.openAppStore(activity);
		LptUtil.exitApp(activity);
	}
}
