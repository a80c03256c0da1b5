/*
 * Request pairing a push token with a device type.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.DeviceTypeEnum;

public class SetPushTokenRequest {
    public String Token;
    public DeviceTypeEnum Device;
}
