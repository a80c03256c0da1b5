/*
 * Request for an ACH link token, carrying a device type that defaults to Android.
 */
package com.aldania.core.data.gateway;

public class GetACHLinkTokenRequest
{
    public String devicetype = "Android";
}
