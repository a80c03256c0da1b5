/*
 * Gives drawer screens one call, setTitleRes, that writes a string resource into the title bar
 * inherited from BaseActivity.
 */
package com.aldania.core.activity;

import androidx.annotation.StringRes;

/**
 * Base of the screens that the navigation drawer opens directly (dashboard, deposit, pay, fee
 * waiver): they carry a plain title in the title bar.
 */
public abstract class TopLevelActivity extends BaseActivity
{
	public void setTitleRes(@StringRes int titleRes)
	{
		titleBar.setTitle(titleRes);
	}
}
