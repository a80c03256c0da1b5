/*
 * Drawer listener added by AbstractTitleBar.initialize. When the drawer starts settling, it hides
 * the soft keyboard for the activity's focused view, reaching the activity through the title bar's
 * weak reference.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * An implementation of {@link DrawerLayout.SimpleDrawerListener} that hides the keyboard if it is present when the drawer starts settling.
 */
public class TitleBarDrawerListener extends DrawerLayout.SimpleDrawerListener
{
	public final AbstractTitleBar titleBar;

	public TitleBarDrawerListener(AbstractTitleBar titleBar)
	{
		super();
		this.titleBar = titleBar;
	}

	@Override
	public void onDrawerStateChanged(int newState)
	{
		if (newState == DrawerLayout.STATE_SETTLING)
		{
			// activityRef is null until initialize runs, and with no focused view there is no
			// window token, so nothing is hidden.
			if (titleBar.activityRef != null)
			{
				final Activity activity = titleBar.activityRef.get();
				final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				final View currentfocus = activity.getCurrentFocus();
				if (currentfocus != null)
					imm.hideSoftInputFromWindow(currentfocus.getWindowToken(), 0);
			}
		}
	}
}
