package com.zenlero.data.gdc;

/**
 * Session token and cipher come back together with the enabled features.
 */
public class SessionResponse extends GdcResponse
{
	/**
	 * Object that contains the session token & cipher used to encrypt the password.
	 */
	public SessionObjectFields SessionObject;
	
	/**
	 * Object that indicates various session features are enabled.
	 */
	public SessionFeaturesFields SessionFeatures;
}
