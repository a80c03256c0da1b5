package com.zenlero.data.gdc;

/**
 * Request object used to request a new session token from the server.
 */
public class SessionRequest
{
	/*Fields */
	
	/**
	 * Current version number of the client application.
	 */
	public String BuildVersion;
}
