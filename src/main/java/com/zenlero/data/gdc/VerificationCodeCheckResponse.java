package com.zenlero.data.gdc;

/**
 * Response reporting separate verification results for the phone code and the email code.
 */
public class VerificationCodeCheckResponse extends GdcResponse
{
	public boolean IsPhoneCodeVerified;
	public boolean IsEmailCodeVerified;
	
}
