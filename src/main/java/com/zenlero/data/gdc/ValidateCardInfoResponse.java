package com.zenlero.data.gdc;

import com.zenlero.data.Money;

/**
 * Response with a card's PIN, its amount and a validity flag that can be null.
 */
public class ValidateCardInfoResponse extends GdcResponse
{
	public String PinNumber;
	public Money CardAmount;
	public Boolean IsValid;
}
