/*
 * A named fee with a flat amount and tiered amounts held in a GDArray.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.extension.GDArray;

public class FeatureFee {

    public String Identifier;
    public String Name;
    public Money FlatFee;
    public GDArray<FeeTiersField> FeeTiers;
}
