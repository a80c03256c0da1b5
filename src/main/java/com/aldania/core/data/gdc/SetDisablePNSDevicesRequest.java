/*
 * Request with an account ID and deauthorize-all flag.
 */
package com.aldania.core.data.gdc;

public class SetDisablePNSDevicesRequest {
    public String AccountID;
    public boolean DeAuthorizeAllDevices;
}
