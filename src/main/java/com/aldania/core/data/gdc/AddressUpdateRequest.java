/*
 * Request body carrying the single address to be updated.
 */
package com.aldania.core.data.gdc;

public class AddressUpdateRequest {
    public AddressFields Address;
}
