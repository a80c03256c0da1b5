/*
 * Request body holding a code, an email and a URL token, plus a flag.
 */
package com.aldania.core.data.gdc;

public class VerifyEmailRequest
{
	public String Code;
	public String Email;
	public String UrlToken;
	
	public boolean DontGenerateVerificationCodes;
}
