/*
 * One address lookup candidate: text, partial address, post code, moniker and score, plus nullable
 * flags for full address and unresolvable range.
 */
package com.aldania.core.data.gdc;

public class PickListItemFields {
    public String AddressText;
    public Boolean IsFullAddress;
    public Boolean IsUnresolvableRange;
    public String Moniker;
    public String PartialAddress;
    public String PostCode;
    public String Score;
}
