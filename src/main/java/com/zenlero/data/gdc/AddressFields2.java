/*
 * Street address with line, city, state, split zip and country fields, an optional location, an
 * emptiness test and a copy method.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.Copyable;
import com.zenlero.util.LptUtil;

public class AddressFields2 implements Copyable<AddressFields2> {
    public String AddressLine1;
    public String AddressLine2;
    public String City;
    public String State;
    public String Zip4;
    public String Zip5;
    public String Country;
    public LocationFields Location;
    public boolean isEmpty() {
        // Country is not checked; each line, City, State and both zip parts must pass LptUtil.o,
        // and Location must be null.
        return LptUtil.o(AddressLine1)
            && LptUtil.o(AddressLine2)
            && LptUtil.o(City)
            && LptUtil.o(State)
            && LptUtil.o(Zip5)
            && LptUtil.o(Zip4)
            && null == Location;
    }
    @Override
    public AddressFields2 copy() {
        // Strings are shared as they are, while Location gets its own copy through its copy method
        // or stays null.
        AddressFields2 copiedItem = new AddressFields2();
        copiedItem.AddressLine1 = AddressLine1;
        copiedItem.AddressLine2 = AddressLine2;
        copiedItem.City = City;
        copiedItem.State = State;
        copiedItem.Zip4 = Zip4;
        copiedItem.Zip5 = Zip5;
        copiedItem.Country = Country;
        if(null != Location)
            copiedItem.Location = Location.copy();
        else
            copiedItem.Location = null;
        return copiedItem;
    }
}
