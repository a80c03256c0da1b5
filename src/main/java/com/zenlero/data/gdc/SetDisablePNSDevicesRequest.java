package com.zenlero.data.gdc;

/**
 * When DeAuthorizeAllDevices is true, all devices linked to the account are removed.
 */
public class SetDisablePNSDevicesRequest
{
	/**
	 * Bank account Id whose devices are affected.
	 */
	public String AccountID;
	
	/**
	 * Kill switch, used to remove all devices linked to the bank account.
	 */
	public boolean DeAuthorizeAllDevices;
}
