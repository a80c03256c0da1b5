/*
 * Request registering a prospect with client and device data, a PIN and four agreement flags that
 * default to false.
 */
package com.aldania.core.data.gateway;

public class RegisterProspectRequest
{
    public String clientversion;
    public String devicefingerprint;
    public String riskoverride;
    public String atmpin;
    public boolean privacypolicy;
    public boolean cha;
    public boolean daa;
    public boolean eca;
}
