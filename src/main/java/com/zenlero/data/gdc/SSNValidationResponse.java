package com.zenlero.data.gdc;

/**
 * Sign-on response extended with a token for the device registration service.
 */
public class SSNValidationResponse extends SignOnBaseResponse
{
	/**
	 * Session token to authenticate the client to the optional devices registration service.
	 */
	public String ClientToken;
}
