/*
 * Response that adds email and phone code verification flags to GdcResponse.
 */
package com.aldania.core.data.gdc;

public class GetVerificationStatusResponse extends GdcResponse {

	public boolean IsEmailCodeVerified;
	public boolean IsPhoneCodeVerified;

}
