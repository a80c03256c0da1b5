/*
 * Request describing a referral made by a user: the user's key, name, email, account status and
 * identifier, and device type. The fields are private and are reached through getter and setter
 * pairs, or set all at once by the seven-argument constructor. The no-argument constructor leaves
 * every reference null and the key 0, so callers fill the rest with setters.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.enums.DeviceTypeEnum;

public class ReferAFriendRequest
{
    /**
     * Primitive int, so an unset key reads 0 rather than null.
     */
    private int webuserkey;

    private String firstname;

    private String lastname;

    private String email;

    private String accountStatus;

    private String accountIdentifier;

    private DeviceTypeEnum deviceTypeKey;

    public String getAccountIdentifier()
    {
        return accountIdentifier;
    }

    public String getAccountStatus()
    {
        return accountStatus;
    }

    public DeviceTypeEnum getDeviceTypeKey()
    {
        return deviceTypeKey;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFirstname()
    {
        return firstname;
    }

    public String getLastname()
    {
        return lastname;
    }

    public int getWebuserkey()
    {
        return webuserkey;
    }

    public void setAccountIdentifier(String accountIdentifier)
    {
        this.accountIdentifier = accountIdentifier;
    }

    public void setAccountStatus(String accountStatus)
    {
        this.accountStatus = accountStatus;
    }

    public void setDeviceTypeKey(DeviceTypeEnum deviceTypeKey)
    {
        this.deviceTypeKey = deviceTypeKey;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFirstname(String firstname)
    {
        this.firstname = firstname;
    }

    public void setLastname(String lastname)
    {
        this.lastname = lastname;
    }

    public void setWebuserkey(int webuserkey)
    {
        this.webuserkey = webuserkey;
    }

    /**
     * Needed alongside the full constructor, because declaring any constructor removes the
     * implicit default one; this keeps a no-argument way to create the object.
     */
    public ReferAFriendRequest()
    {
    }

    /**
     * Stores every argument as given, with no checks. Firstname and lastname are adjacent strings,
     * so the compiler cannot catch them being swapped at a call site.
     */
    public ReferAFriendRequest(int webuserkey, String firstname, String lastname, String email, String accountStatus, String accountIdentifier, DeviceTypeEnum deviceTypeKey)
    {
        this.webuserkey = webuserkey;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.accountStatus = accountStatus;
        this.accountIdentifier = accountIdentifier;
        this.deviceTypeKey = deviceTypeKey;
    }
}
