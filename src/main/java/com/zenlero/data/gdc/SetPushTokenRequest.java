package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.DeviceTypeEnum;

/**
 * Device type plus the token used to address push notifications.
 */
public class SetPushTokenRequest
{
	/**
	 * Handset type.
	 */
	public DeviceTypeEnum Device;
	
	/**
	 * Handset unique ID for push notification.
	 */
	public String Token;
}
