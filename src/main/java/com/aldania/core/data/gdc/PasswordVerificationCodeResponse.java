/*
 * Response payload that adds a single Code string to the fields inherited from GdcResponse.
 */
package com.aldania.core.data.gdc;

public class PasswordVerificationCodeResponse extends GdcResponse
{
	public String Code;
}
