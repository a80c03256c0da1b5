/*
 * Card data sent when adding or using an external card; the CreditCard constructor maps each card
 * field onto these names.
 */
package com.zenlero.data.gdc;

/**
 * This is similar to ExternalCardFields
 */
public class ExternalCardInfoFields {


	public String                     EncryptedPan;
	public String                     FullName;
	public ExternalCardAddressFields  Address;
	public String                     ExpirationMonth;
	public String                     ExpirationYear;
	public String                     SecurityCode;
	public String                     Nickname;
	public String                     ConfirmationEmailAddress;


	public ExternalCardInfoFields() {}


	/**
	 * Copies fields from a CreditCard, which must be non-null; String.valueOf renders expiry
	 * values as is, so a month of 7 yields "7", not "07".
	 */
	public ExternalCardInfoFields(CreditCard card) {
		// The card number is stored in EncryptedPan unchanged; nothing in this constructor
		// transforms it.
		EncryptedPan = card.cardNumber;
		FullName = card.cardHolder;

		Address = new ExternalCardAddressFields(card.addressStreet1,
				card.addressStreet2, card.addressCity,
				card.addressState, card.addressZip);

		ExpirationMonth = String.valueOf(card.expiryMonth);
		ExpirationYear = String.valueOf(card.expiryYear);
		SecurityCode = card.cvv;
		Nickname = card.mNickname;
		// The confirmation email is set to an empty string rather than left null.
		ConfirmationEmailAddress = "";
	}

}
