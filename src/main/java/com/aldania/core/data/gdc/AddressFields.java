/*
 * General address record that can be built empty, built from an AddressFields4 or an
 * AddressFields5, cloned, and hashed. The two converting constructors map each source's field
 * names onto LineOne, Zip, AddressID and the rest, and they fill different subsets of fields.
 * clone gives each copy its own UsageTypes list.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressRecordType;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.extension.GDArray;

public final class AddressFields implements Cloneable {
    public AddressATICode ATICode;
    public AddressRecordType RecordType;
    public String LineOne;
    public String LineTwo;
    public String LineThree;
    public String Latitude;
    public String Longitude;
    public String City;
    public String State;
    public String Zip;
    public String Country;
    public boolean IsPrimary;
    public String AddressID;
    public GDArray<AddressUsageTypeEnum> UsageTypes;

    public AddressTypeEnum AddressType;

    public AddressFields() {

    }

    /**
     * Copies the lines, city, state, zip, country, primary flag and ID, and puts UsageTypes into a
     * new GDArray. AddressType, ATICode, RecordType, Latitude and Longitude stay null.
     */
    public AddressFields(AddressFields4 from) {
        LineOne = from.LineOne;
        LineTwo = from.LineTwo;
        LineThree = from.LineThree;
        City = from.City;
        State = from.State;
        Zip = from.Zip;
        Country = from.Country;
        IsPrimary = from.IsPrimary;
        AddressID = from.AddressID;
        UsageTypes = new GDArray<>(from.UsageTypes);
    }

    @Override
    public int hashCode() {
        // Each included field's hash is multiplied by its own odd factor and the products are
        // summed, with int overflow wrapping. A null field adds 0, so a record with every field
        // null hashes to 0*3+1 = 1. LineThree, Country, IsPrimary, UsageTypes and the enum fields
        // do not affect the result.
        int r = LineOne == null ? 0 : LineOne.hashCode(); r *= 3; r++;
        int i = LineTwo == null ? 0 : LineTwo.hashCode(); i *= 5; r += i;
        int k = City == null? 0 : City.hashCode(); k *= 7; r += k;
        int l = State == null? 0 : State.hashCode(); l *= 11; r += l;
        int m = Zip == null? 0 : Zip.hashCode(); m *= 13; r += m;
        int o = Latitude == null? 0: Latitude.hashCode(); o *= 17; r += o;
        int p = Longitude == null ? 0 : Longitude.hashCode(); p *= 19; r += p;
        int t = AddressID == null ? 0 : AddressID.hashCode(); t *= 23; r += t;

        return r;
    }

    @Override
    public AddressFields clone() {
        // super.clone copies every field by reference. CloneNotSupportedException cannot occur
        // here because the class implements Cloneable, so o is not left null.
        AddressFields o = null;
        try {
            o = (AddressFields) super.clone();
            // Gives the clone its own UsageTypes list so adding to one leaves the other unchanged;
            // a null UsageTypes stays null in the clone.
            o.UsageTypes = this.UsageTypes == null ? null : (GDArray<AddressUsageTypeEnum>) this.UsageTypes.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Maps Line1 to Line3, Zip5 and Id across, and drops Zip4. The coordinates are doubles, so
     * they are always turned into strings: 40.5 becomes "40.5", and an unset coordinate becomes
     * "0.0" rather than null.
     */
    public AddressFields(AddressFields5 from) {
        LineOne = from.Line1;
        LineTwo = from.Line2;
        LineThree = from.Line3;
        City = from.City;
        State = from.State;
        Zip = from.Zip5;
        Country = from.Country;
        IsPrimary = from.IsPrimary;
        AddressID = from.Id;

        // The usage list always holds exactly one entry, the source's Usage, even when that value
        // is null.
        UsageTypes = new GDArray<>(1);
        UsageTypes.add(from.Usage);

        AddressType = from.Type;
        Latitude = String.valueOf(from.Latitude);
        Longitude = String.valueOf(from.Longitude);
    }
}
