/*
 * Address standardization request: an input address plus Moniker, RefineText, Promptset and
 * ResultLimit values.
 */
package com.zenlero.data.gdc;

public class AddressStandardizationRequest
{
    public AddressFields InputAddress;
    public String Moniker;
    public String RefineText;
    public int Promptset;
    public int ResultLimit;
}
