/*
 * Extends the shared response type with one email-code verification flag.
 */
package com.aldania.core.data.gdc;

public class VerifyEmailResponse extends GdcResponse 
{
	public boolean IsEmailCodeVerified;
}
