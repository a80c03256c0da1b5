/*
 * Opens the billing-address screen for the given CreditCardAddActivity when the view gains focus;
 * losing focus does nothing.
 */
package com.aldania.core.activity.creditcard;

import android.view.View;

// Address
public class AddressFocusListener implements View.OnFocusChangeListener
{
	public final CreditCardAddActivity activity;
	public AddressFocusListener(CreditCardAddActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			CreditCardAddActivity.openAddress(activity);
		}
	}
}
