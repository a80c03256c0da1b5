package com.aldania.core.data.gdc;

/**
 * Request object used to reset a customers current password.
 */
public class ResetPasswordRequest
{
	/* Fields */
	
	/**
	 * User ID.
	 */
	public String UserID;
	
	/**
	 * Phone number associated with the customer's account.
	 */
	public String PhoneNumber;
	
	/**
	 * Last 4 digits of the card number associated with the customer's account.
	 */
	public String Last4;
}
