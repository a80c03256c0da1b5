/*
 * Street address with an optional location, offering an emptiness test and a copy in which the
 * Location object is also copied.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;
import com.aldania.core.util.LptUtil;

public class AddressFields2 implements Copyable<AddressFields2> {
    public String AddressLine1;
    public String AddressLine2;
    public String Country;
    public String City;
    public String State;
    public String Zip4;
    public String Zip5;
    public LocationFields Location;

    /**
     * Returns true only when both address lines, the city, the state and both zip parts are empty
     * by LptUtil.isEmpty and Location is null. Country is not checked, so an address with only
     * Country set still counts as empty.
     */
    public boolean isEmpty() {
        if (!LptUtil.isEmpty(AddressLine1))
            return false;
        if (!LptUtil.isEmpty(AddressLine2))
            return false;
        if (!LptUtil.isEmpty(City))
            return false;
        if (!LptUtil.isEmpty(State))
            return false;
        if (!LptUtil.isEmpty(Zip5))
            return false;
        if (!LptUtil.isEmpty(Zip4))
            return false;
        return Location == null;
    }

    @Override
    public AddressFields2 copy() {
        AddressFields2 c = new AddressFields2();
        c.AddressLine1 = this.AddressLine1;
        c.AddressLine2 = this.AddressLine2;
        c.City = this.City;
        c.State = this.State;
        c.Zip4 = this.Zip4;
        c.Zip5 = this.Zip5;
        c.Country = this.Country;
        // The Location gets its own copy via LocationFields.copy, while the string fields are
        // shared, which is harmless because strings are immutable.
        if (this.Location != null) {
            c.Location = this.Location.copy();
        } else {
            c.Location = null;
        }
        return c;
    }
}
