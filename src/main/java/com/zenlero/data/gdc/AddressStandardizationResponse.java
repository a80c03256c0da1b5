/*
 * Response carrying one standardized address on top of the common GdcResponse fields.
 */
package com.zenlero.data.gdc;

public class AddressStandardizationResponse extends GdcResponse
{
   public StandardizedAddressFields StandardizedAddress;
}
