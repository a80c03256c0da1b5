/*
 * Response to an address update, carrying the standardized address.
 */
package com.aldania.core.data.gdc;

public class AddressUpdateResponse extends GdcResponse {
    public StandardizedAddressFields StandardizedAddress;
}
