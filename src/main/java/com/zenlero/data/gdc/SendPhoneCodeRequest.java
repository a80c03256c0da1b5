package com.zenlero.data.gdc;

public class SendPhoneCodeRequest
{
	/* Fields */
	
	/**
	 * Phone number passed for code.
	 */
	public String Phone;
	
	/**
	 * True indicates to send an sms code.  False indicates to send a voice code.
	 */
	public boolean IsSms;
	
	/**
	 * True indicates to use session polling format.
	 * False indicates to use standard sms.
	 */
	public boolean UseSessionPolling;
	
	/* Constructors */
	
	public SendPhoneCodeRequest()
	{
		super();
	}
	
	/**
	 * IsSms and UseSessionPolling stay false, which means a voice code in the standard format.
	 */
	public SendPhoneCodeRequest(String phone)
	{
		this();
		this.Phone = phone;
	}
}
