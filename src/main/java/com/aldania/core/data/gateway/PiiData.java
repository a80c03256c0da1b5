/*
 * Serializable personal details: name, two address lines, city, state, zip code and date of birth,
 * all held as strings.
 */
package com.aldania.core.data.gateway;

import java.io.Serializable;

public class PiiData implements Serializable
{
    public String firstname;
    public String lastname;
    public String address;
    public String address2;
    public String city;
    public String state;
    public String zipcode;
    public String dob;
}
