/*
 * Response carrying the standardized form of a submitted address.
 */
package com.aldania.core.data.gdc;

public class AddressStandardizationResponse extends GdcResponse {
    public StandardizedAddressFields StandardizedAddress;
}
