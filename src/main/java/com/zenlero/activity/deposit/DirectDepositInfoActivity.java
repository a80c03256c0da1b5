/*
 * Shows a static direct deposit information page, which closes when its Done button is pressed.
 */
package com.zenlero.activity.deposit;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;

public class DirectDepositInfoActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The title feature is removed before setContentView, the order Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_direct_deposit_info);
		
		titleBar.configureWithRightButton(StringRes.direct_deposit_info_title, StringRes.done);
		
		// Done only finishes this activity, returning to whichever screen started it.
		titleBar.setRightButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
	}
}
