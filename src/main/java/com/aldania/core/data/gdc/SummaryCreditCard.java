/*
 * Builds a card summary by copying ExternalCardFields into the CreditCardBase fields, then renders
 * the card number masked so only the last digits show; the instance getMaskedNumber passes the
 * stored type and digits to the static formatter.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

public class SummaryCreditCard extends CreditCardBase
{
	public SummaryCreditCard(ExternalCardFields externalCardFields)
	{
		this.mCardType = externalCardFields.AssociationType;
		this.cardHolder = externalCardFields.CardholderName;
		// Expiration month and year must be numeric strings or parseInt throws
		// NumberFormatException; Address must be non-null for the copies below.
		this.expiryMonth = Integer.parseInt(externalCardFields.ExpirationMonth);
		this.expiryYear = Integer.parseInt(externalCardFields.ExpirationYear);
		
		this.mLastDigits = externalCardFields.LastFourDigits;
		this.cardId = externalCardFields.ID;
		
		this.addressStreet1 = externalCardFields.Address.Address1;
		this.addressStreet2 = externalCardFields.Address.Address2;
		this.addressCity = externalCardFields.Address.City;
		this.addressState = externalCardFields.Address.State;
		this.addressZip = externalCardFields.Address.ZipCode;
	}
	
	public String mLastDigits;
	public String cardId;
	
	
	static public String getMaskedNumber(ExternalCardTypeEnum cardType, String lastDigits)
	{
		String maskedCard = "XXXX XXXX XXXX %s";
		
		// AMEX uses a 4-6-5 layout: with lastDigits "1234" the result is "XXXX XXXXXX X1234",
		// while any other type gives "XXXX XXXX XXXX 1234".
		if( cardType == ExternalCardTypeEnum.AMEX )
		{
			maskedCard = "XXXX XXXXXX X%s";
		}
		
		return String.format( maskedCard, lastDigits );
	}
	
	@Override
	public String getMaskedNumber()
	{
		return getMaskedNumber( mCardType, mLastDigits );
	}
}
