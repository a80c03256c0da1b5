/*
 * Opens the billing-address screen for the given CreditCardAddActivity each time the view it is
 * attached to is clicked.
 */
package com.aldania.core.activity.creditcard;

import android.view.View;

public class AddressClickListener implements View.OnClickListener
{
	public final CreditCardAddActivity activity;
	public AddressClickListener(CreditCardAddActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		CreditCardAddActivity.openAddress(activity);
	}
}
