/*
 * Request wrapping the single address to be updated.
 */
package com.zenlero.data.gdc;

public class AddressUpdateRequest
{
    public AddressFields Address;
}
