package com.zenlero.data.gdc;

/**
 * Request pairing a phone with its code and an email with its code.
 */
public class VerificationCodeCheckRequest
{
	public String Phone;
	public String PhoneCode;

	public String Email;
	public String EmailCode;
}
