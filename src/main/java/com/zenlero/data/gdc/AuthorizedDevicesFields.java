/*
 * One device entry: name, ID, numeric type, two tokens and an authorized flag.
 */
package com.zenlero.data.gdc;

public class AuthorizedDevicesFields
{
    public String DeviceName;
    public String DeviceID;
    public int DeviceType;
    public String DeviceToken;
    public String ConsumerNotificationContactToken;
    public boolean IsAuthorized;
}
