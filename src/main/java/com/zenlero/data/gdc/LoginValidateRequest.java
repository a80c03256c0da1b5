/*
 * Validation request: the answer object plus a remember-device flag.
 */
package com.zenlero.data.gdc;

public class LoginValidateRequest {

	public boolean             RememberDevice;
	public LoginValidateFields ValidationObject;

}
