package com.zenlero.data.gdc;

/**
 * Reports whether the email code was accepted.
 */
public class VerifyEmailResponse extends GdcResponse 
{
	public boolean IsEmailCodeVerified;
}
