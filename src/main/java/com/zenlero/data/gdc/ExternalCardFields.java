/*
 * Stored external card as returned to the client: identifier, association type, holder, address,
 * phone, last four digits and expiry as strings.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.ExternalCardTypeEnum;

public class ExternalCardFields {

	public String                 ID;
	public ExternalCardTypeEnum       AssociationType;
	public String                 CardholderName;
	public ExternalCardAddressFields  Address;
	public String                 BillingPhone;
	public String                 LastFourDigits;
	public String                 ExpirationMonth;
	public String                 ExpirationYear;

}
