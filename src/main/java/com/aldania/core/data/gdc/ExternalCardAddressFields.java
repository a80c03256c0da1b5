/*
 * Billing address for an external card, with a constructor that takes the five parts in order.
 */
package com.aldania.core.data.gdc;

public class ExternalCardAddressFields {
    public String Address1;
    public String Address2;
    public String City;
    public String State;
    public String ZipCode;

    public ExternalCardAddressFields() {
    }

    public ExternalCardAddressFields(String addy1, String addy2, String city, String state, String zip) {
        Address1 = addy1;
        Address2 = addy2;
        City = city;
        State = state;
        ZipCode = zip;
    }
}
