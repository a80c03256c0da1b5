/*
 * Request carrying only a build version string.
 */
package com.aldania.core.data.gdc;

public class SessionRequest
{
    public String BuildVersion;
}
