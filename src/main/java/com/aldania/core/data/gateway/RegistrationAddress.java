/*
 * Mailing address used in registration, with a field-by-field sameness check and a copy
 * constructor.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.enums.RegistrationAddressTypeEnum;
import com.aldania.core.util.LptUtil;

public class RegistrationAddress
{
    public RegistrationAddressTypeEnum addresstype;

    public String addresslineone;

    public String addresslinetwo;

    public String addresslinethree;

    public String city;

    public String state;

    public String zip;

    public String country;

    /**
     * Sets country to "USA" regardless of input; addresstype and addresslinethree stay null.
     */
    public RegistrationAddress(String line1, String line2, String city, String state, String zip)
    {
        this.addresslineone = line1;
        this.addresslinetwo = line2;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.country = "USA";
    }

    /**
     * Compares line one, line two, city, state, zip and country through LptUtil.isEqual, stopping
     * at the first mismatch. Addresstype and addresslinethree are not compared. A null other
     * throws NullPointerException.
     */
    public boolean isSameWith(RegistrationAddress other)
    {
        return LptUtil.isEqual(this.addresslineone, other.addresslineone)
                && LptUtil.isEqual(this.addresslinetwo, other.addresslinetwo)
                && LptUtil.isEqual(this.city, other.city)
                && LptUtil.isEqual(this.state, other.state)
                && LptUtil.isEqual(this.zip, other.zip)
                && LptUtil.isEqual(this.country, other.country);
    }

    /**
     * Copies line one, line two, city, state and zip from addr and sets country to "USA" rather
     * than copying it. A null addr throws NullPointerException.
     */
    public RegistrationAddress(RegistrationAddress addr)
    {
        this.addresslineone = addr.addresslineone;
        this.addresslinetwo = addr.addresslinetwo;
        this.city = addr.city;
        this.state = addr.state;
        this.zip = addr.zip;
        this.country = "USA";
    }
}
