package com.zenlero.data.gdc;

public class SessionObjectFields
{
	/**
	 * Current session valid token for signed in customer.
	 */
	public String SessionToken;
	
	/**
	 * Current session cipher associated with session.
	 */
	public String SessionCipher;
	
	/**
	 * Current session maintenance flags.
	 */
	public Integer MaintenanceFlags;
}
