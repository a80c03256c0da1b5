package com.aldania.core.data.gateway;

/**
 * This is a POJO for Address Object.
 */
public class AddressFields {
    /**
     * Coordinates are carried as strings.
     */
    public String countrycode;
    public String latitude;
    public String longitude;
    public RegistrationAddress address;
}
