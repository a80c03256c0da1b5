/*
 * Address record with a list of usage types and a primary flag, plus a shared predicate for
 * picking out primary addresses.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.extension.Pred;

import java.util.ArrayList;

public class AddressFields4 {
    public String LineOne;
    public String LineTwo;
    public String LineThree;
    public String City;
    public String State;
    public String Zip;
    public String Country;
    public boolean IsPrimary;
    public ArrayList<AddressUsageTypeEnum> UsageTypes;
    public String AddressID;

    public AddressTypeEnum AddressType;

    /**
     * The predicate holds no state, so one static instance serves all callers. test reads
     * IsPrimary directly, so a null item throws NullPointerException.
     */
    public static final Pred<AddressFields4> PrimaryPred = new Pred<AddressFields4>(){
        @Override
        public boolean test(AddressFields4 item) {
            return item.IsPrimary;
        }
    };
}
