/*
 * Request body with a code, a URL token and a flag, but no phone number.
 */
package com.aldania.core.data.gdc;

public class VerifyPhoneRequest
{
	public String Code;
	public String UrlToken;

	public boolean DontGenerateVerificationCodes;
}
