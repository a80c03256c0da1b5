/*
 * Device record: an authorization flag, notification contact token, device ID, name and token, and
 * an integer device type.
 */
package com.aldania.core.data.gdc;

public class AuthorizedDevicesFields {
    public boolean IsAuthorized;
    public String ConsumerNotificationContactToken;
    public String DeviceID;
    public String DeviceName;
    public String DeviceToken;
    public int DeviceType;
}
