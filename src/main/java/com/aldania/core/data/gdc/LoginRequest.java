package com.aldania.core.data.gdc;

/**
 * Credentials sent to log in.
 */
public class LoginRequest
{
    /** User name for log in */
    public String Username;

    /** Password */
    public String Password;

    /** Remember this device flag */
    public Boolean RememberDevice;
}
