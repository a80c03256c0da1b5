package com.aldania.core.data.gdc;

/**
 * Expected text is "Device was removed" or "Device not found".
 */
public class UnregisterClientDeviceResponse extends GdcResponse
{
	/**
	 * Code returned by the unregister client device services.
	 * When unregister a Device Type, the response text should be "Device was removed"
	 * or "Device not found".
	 */
	String ResponseText;
}
