/*
 * Address update response, returning the standardized address beside the GdcResponse fields.
 */
package com.zenlero.data.gdc;

public class AddressUpdateResponse extends GdcResponse
{
   public StandardizedAddressFields StandardizedAddress;
}
