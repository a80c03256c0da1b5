package com.zenlero.data.gdc;

import com.zenlero.data.Money;

/**
 * Set monthly service fee amount request
 */
public class SetMonthlyFeeRequest
{
	public Money Amount;
	
	/**
	 * Amount is stored as passed; null is not rejected.
	 */
	public SetMonthlyFeeRequest(Money amount)
	{
		this.Amount = amount;
	}
}
