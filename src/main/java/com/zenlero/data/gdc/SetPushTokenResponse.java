package com.zenlero.data.gdc;

/**
 * TokenID is optional for later reference.
 */
public class SetPushTokenResponse extends GdcResponse
{
	/**
	 * Token resource ID.  May be optionally used to reference this token in the future.
	 */
	public String TokenID;
}
