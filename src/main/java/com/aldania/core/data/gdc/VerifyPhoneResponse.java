/*
 * Extends the shared response type with one phone-code verification flag.
 */
package com.aldania.core.data.gdc;

public class VerifyPhoneResponse extends GdcResponse
{
	public boolean IsPhoneCodeVerified;
}
