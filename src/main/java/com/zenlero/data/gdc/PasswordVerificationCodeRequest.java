/*
 * Request carrying one password; the no-argument constructor leaves Password null until it is set.
 */
package com.zenlero.data.gdc;

public class PasswordVerificationCodeRequest
{
	public String Password;

	public PasswordVerificationCodeRequest()
	{
	}

	public PasswordVerificationCodeRequest(String password)
	{
		this.Password = password;
	}
}
