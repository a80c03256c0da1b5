/*
 * One fee tier with a value and lower and upper money bounds; Type is a boxed Integer and may be
 * null.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class FeeTiersField {
    public Integer Type;
    public Money Value;
    public Money LowerBound;
    public Money UpperBound;
}
