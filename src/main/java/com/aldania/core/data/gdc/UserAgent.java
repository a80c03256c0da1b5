/*
 * Holds client platform and browser details in public fields for serialization.
 */
package com.aldania.core.data.gdc;

public class UserAgent
{
	public String OS;
	public String OSVersion;
	public String BuildNumber;
	public String DeviceType;
	public String BrowserName;
	public String BrowserVersion;

	public UserAgent()
	{
	}

	/**
	 * Fixes OS to Android and sets both browser fields to empty strings rather than null.
	 */
	public UserAgent(String osVersion, String buildNumber, String deviceType) 
	{
		OS = "Android";
		OSVersion = osVersion;
		BuildNumber = buildNumber;
		DeviceType = deviceType;
		BrowserName = "";
		BrowserVersion = "";
	}
}
