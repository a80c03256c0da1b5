/*
 * Extends the common response with a token ID, a token and a device type.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.DeviceTypeEnum;

public class GetPushTokenResponse extends GdcResponse {
    public String TokenID;
    public String Token;
    public DeviceTypeEnum Device;
}
