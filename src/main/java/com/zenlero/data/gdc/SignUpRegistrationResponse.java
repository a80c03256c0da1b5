/*
 * Sign-up response with consumer profile key and a nullable mobile-phone flag.
 */
package com.zenlero.data.gdc;

public class SignUpRegistrationResponse extends GdcResponse
{
	public String ConsumerProfileKey;
	
	public Boolean IsMobilePhone;
}
