/*
 * Shows a static bill-pay coming-soon screen: it inflates its layout and sets the inherited title
 * bar's title, with no other state or behaviour.
 */
package com.zenlero.activity.payment;

import android.os.Bundle;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;

public class BillPayComingSoonActivity extends BaseActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( LayoutIds.activity_billpay_coming_soon );

		titleBar.setTitle( StringRes.bill_pay_coming_soon_titlebar_title, false, true );
	}
}
