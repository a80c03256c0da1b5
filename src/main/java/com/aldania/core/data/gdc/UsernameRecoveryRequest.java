/*
 * Request body carrying only an SSN value, set through the one-argument constructor.
 */
package com.aldania.core.data.gdc;

public class UsernameRecoveryRequest
{
	public String SSN;

	public UsernameRecoveryRequest()
	{
	}

	public UsernameRecoveryRequest(String ssn)
	{
		SSN = ssn;
	}
}
