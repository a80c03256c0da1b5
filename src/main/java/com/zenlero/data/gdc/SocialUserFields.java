package com.zenlero.data.gdc;

/**
 * Network uses the same IDs as the album and photo records.
 */
public class SocialUserFields
{
	/** ID for the record. */
	public String ID;
	
	/** First name of the user. */
	public String FirstName;
	
	/** Last name of the user. */
	public String LastName;
	
	/**
	 * Social network ID.
	 * Possible values are:
	 * 1: Facebook
	 */
	public int Network;
}
