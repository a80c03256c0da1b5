/*
 * Describes a location with an address, a distance, coordinates, an ID, a type, a name and a
 * phone, and defines value equality for it. equals and hashCode use the same six fields: address,
 * latitude, longitude, type, name and phone. Distance and LocationID are left out, so two entries
 * that differ only in those fields compare equal and hash alike, and a HashSet keeps just one of
 * them. Any field added to one method must be added to the other to keep that contract.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.util.LptUtil;

public class LocationFields2 {
    // AddressFields
    public AddressFields5 Address;

    // Distance
    public Double Distance;

    //Latitude
    public Double Latitude;


    //LocationID
    public String LocationID;

    //LocationType
    public int LocationType;

    //Longitude
    public Double Longitude;

    //Name
    public String Name;

    //Phone
    public String Phone;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof LocationFields2)
        {
            final LocationFields2 other = (LocationFields2)obj;
            {
                // Each field is checked in turn through LptUtil.isEqual, and the first mismatch
                // returns false.
                boolean tst = LptUtil.isEqual(Address, other.Address);
                if (!tst) return tst;
                tst = LptUtil.isEqual(Latitude, other.Latitude);
                if (!tst) return tst;
                tst = LptUtil.isEqual(Longitude, other.Longitude);
                if (!tst) return tst;
                tst = LocationType == other.LocationType; if (!tst) return tst;
                tst = LptUtil.isEqual(Name, other.Name);
                if (!tst) return tst;
                tst = LptUtil.isEqual(Phone, other.Phone);
                if (!tst) return tst;
                return true;
            }
        }
        else
            return false;
    }

    @Override
    public int hashCode()
    {
        // A null field counts as 0 and each field gets its own weight. An int sum that overflows
        // wraps, which still gives a valid hash. With only LocationType set to 2, the result is
        // 14.
        int tst = Address == null ? 0 : Address.hashCode();
        tst = tst + 3 * (Latitude == null ? 0 : Latitude.hashCode());
        tst = tst + 5 * (Longitude == null ? 0 : Longitude.hashCode());
        tst = tst + 7 * LocationType;
        tst = tst + 11 * (Name == null ? 0 : Name.hashCode());
        tst = tst + 13 * (Phone == null ? 0 : Phone.hashCode());
        return tst;
    }
}
