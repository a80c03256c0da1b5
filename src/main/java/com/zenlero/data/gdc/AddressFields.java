/*
 * Postal address with an id, usage types, record and address types, a code, and coordinates stored
 * as text. Two constructors convert from AddressFields4 and AddressFields5, which name their
 * fields differently. hashCode mixes the main fields, and clone copies the object along with its
 * own UsageTypes list.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.AddressATICode;
import com.zenlero.data.gdc.enums.AddressRecordType;
import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.AddressUsageTypeEnum;
import com.zenlero.extension.GDArray;

public final class AddressFields implements Cloneable {

    public String LineOne;
    public String LineTwo;
    public String LineThree;
    public String City;
    public String State;
    public String Zip;
    public String Country;
    public boolean IsPrimary;
    public String AddressID;
    public GDArray<AddressUsageTypeEnum> UsageTypes;
    public AddressRecordType RecordType;
    public AddressTypeEnum AddressType;
    public AddressATICode ATICode;
    public String Latitude;
    public String Longitude;

    @SuppressWarnings("unused")
    public AddressFields() {
    }

    /**
     * AddressType, RecordType, ATICode and the coordinates stay null, and UsageTypes becomes a new
     * GDArray built from the source list.
     */
    public AddressFields(AddressFields4 src) {
        LineOne = src.LineOne;
        LineTwo = src.LineTwo;
        LineThree = src.LineThree;
        City = src.City;
        State = src.State;
        Zip = src.Zip;
        Country = src.Country;
        IsPrimary = src.IsPrimary;
        AddressID = src.AddressID;
        UsageTypes = new GDArray<AddressUsageTypeEnum>(src.UsageTypes);
    }

    /**
     * Only Zip5 feeds Zip, the single Usage becomes a one-item UsageTypes list, and String.valueOf
     * turns the coordinates into text.
     */
    public AddressFields(AddressFields5 src) {
        LineOne = src.Line1;
        LineTwo = src.Line2;
        LineThree = src.Line3;
        City = src.City;
        State = src.State;
        Zip = src.Zip5;
        Country = src.Country;
        IsPrimary = src.IsPrimary;
        AddressID = src.Id;
        UsageTypes = new GDArray<AddressUsageTypeEnum>(1);
        UsageTypes.add(src.Usage);
        AddressType = src.Type;
        Latitude = String.valueOf(src.Latitude);
        Longitude = String.valueOf(src.Longitude);
    }

    /**
     * Weighted sum of field hash codes, where null counts as zero and int overflow wraps. An
     * address with every hashed field null hashes to 1. LineThree, Country, IsPrimary, UsageTypes
     * and the enum fields are left out.
     */
    public final int hashCode() {
        int hash = 1;
        hash += (null == LineOne ? 0 : LineOne.hashCode()) * 3;
        hash += (null == LineTwo ? 0 : LineTwo.hashCode()) * 5;
        hash += (null == City ? 0 : City.hashCode()) * 7;
        hash += (null == State ? 0 : State.hashCode()) * 11;
        hash += (null == Zip ? 0 : Zip.hashCode()) * 13;
        hash += (null == Latitude ? 0 : Latitude.hashCode()) * 17;
        hash += (null == Longitude ? 0 : Longitude.hashCode()) * 19;
        hash += (null != AddressID ? AddressID.hashCode() : 0) * 23;
        return hash;
    }

    /**
     * Object.clone copies every field, then UsageTypes is cloned separately so the two objects do
     * not share one list. Because the class implements Cloneable, super.clone does not throw here
     * and the result is not null.
     */
    public final AddressFields clone() {
        AddressFields clone = null;
        try {
            clone = (AddressFields) super.clone();
            clone.UsageTypes = UsageTypes == null ? null : (GDArray<AddressUsageTypeEnum>) UsageTypes.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }
}
