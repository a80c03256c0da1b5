/*
 * Request to standardize an address, with a moniker, refine text, prompt set and result limit.
 */
package com.aldania.core.data.gdc;

public class AddressStandardizationRequest {
    public AddressFields InputAddress;
    public String Moniker;
    public String RefineText;
    public int Promptset;
    public int ResultLimit;
}
