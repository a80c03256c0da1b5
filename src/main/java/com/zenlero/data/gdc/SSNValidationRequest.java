package com.zenlero.data.gdc;

/**
 * Request object used to request the server to verify a customer's credentials.
 */
public class SSNValidationRequest
{
	/**
	 * Last four digits of the customer's social security number.
	 */
	public String Last4Ssn;
}
