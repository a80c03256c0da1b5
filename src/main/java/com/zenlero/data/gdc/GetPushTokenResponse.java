/*
 * Response giving a push token, its identifier and the device type.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.DeviceTypeEnum;

public class GetPushTokenResponse extends GdcResponse {

	public DeviceTypeEnum   Device;
	public String           Token;
	public String           TokenID;

}
