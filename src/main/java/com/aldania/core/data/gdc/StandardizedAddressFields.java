/*
 * Address result holding a verification level and a pick list of candidates. The nested enum has
 * five levels, from fully Verified through partial matches to Multiple.
 */
package com.aldania.core.data.gdc;

public class StandardizedAddressFields {
    public AddressFields Address;
    public VerifyLevel VerifyLevel;
    public PickListFields PickList;

    public enum VerifyLevel
    {
        Verified,

        InteractionRequired,

        PremisesPartial,

        StreetPartial,

        Multiple,
    }
}
