package com.zenlero.data.gdc;

import com.zenlero.data.Money;

/**
 * Request body for a deposit from an external card, either one already stored (CardID) or one
 * given in full (CardInfo).
 */
public class DepositExternalFundingRequest {
	
	/**
	 * Amount to be deposited.
	 */
	public Money             Amount;
	
	/**
	 * Account identifier for the account to which the deposit should be saved.
	 */
	public String            AccountID;	
	
	/**
	 * Card identifier for the card used to conduct the deposit.
	 */
	public String            CardID;
	
	/**
	 * Fields needed to store/process cards
	 */
	public ExternalCardInfoFields CardInfo;

	/**
	 * Security code to go along with the card.
	 */
	public String            SecurityCode;

	/**
	 * Indicates that an external card is to be added.
	 */
	public Boolean           SaveCard;

	/**
	 * Indicates that user has agreed to the fees.
	 */
	public Boolean           UserAgreement;
}
