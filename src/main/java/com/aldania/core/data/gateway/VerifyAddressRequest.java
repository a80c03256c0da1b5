/*
 * Address verification request: two address lines, city, state and zip, plus client version and
 * device fingerprint.
 */
package com.aldania.core.data.gateway;

public class VerifyAddressRequest {
    public String addresslineone;
    public String addresslinetwo;
    public String city;
    public String state;
    public String zip;
    public String clientversion;
    public String devicefingerprint;
}
