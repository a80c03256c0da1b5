package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.AddressUsageTypeEnum;

/**
 * Address record with id, type, three lines, zip, a primary flag and a list of usage types.
 */
public class AddressFields4
{
    public String AddressID;
    public AddressTypeEnum AddressType;
    public String City;
    public String Country;
    public boolean IsPrimary;
    public String LineOne;
    public String LineThree;
    public String LineTwo;
    public String State;
    public String Zip;
    public java.util.ArrayList<AddressUsageTypeEnum> UsageTypes;

    /**
     * Predicate whose f returns the given address's IsPrimary flag; a null argument throws
     * NullPointerException.
     */
    public final static com.zenlero.extension.Pred<AddressFields4> PrimaryPred = new com.zenlero.extension.Pred<AddressFields4>() {public final boolean f(AddressFields4 fields) {return fields.IsPrimary;}};

}
