package com.zenlero.data.gdc;

public class SendEmailCodeRequest
{
	/* Fields */
	
	/**
	 * Email address passed for code.
	 */
	public String Email;
	
	/**
	 * True indicates code sent should check availability.  False indicates no availability check is needed.
	 */
	public boolean IsVerifyAvailability;
	
	/* Constructors */
	
	public SendEmailCodeRequest()
	{
		super();
	}
	
	/**
	 * Explicitly turns off the availability check for a code sent to this address.
	 */
	public SendEmailCodeRequest(String email)
	{
		this();
		this.Email = email;
		this.IsVerifyAvailability = false;
	}
}
