/*
 * Adds a client token and remaining security-answer attempts to login fields.
 */
package com.zenlero.data.gdc;

public class LoginValidateResponse extends LoginBaseResponse {

	public String   ClientToken;
	public int      AvailableSecurityAnswerAttempts;

}
