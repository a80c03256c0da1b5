/*
 * Extends the common response with a feature ID, a fee amount, a description, a maximum fee, an
 * increment and a deprecated bill cycle end date.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

import java.util.Date;

public class MonthFeeResponse extends GdcResponse{
    public int FeatureID;
    public Money FeeAmount;
    public String FeeDescription;
    public Money MaxFee;
    public Money Increment;
    @Deprecated
    public Date BillCycleEndDate;
}
