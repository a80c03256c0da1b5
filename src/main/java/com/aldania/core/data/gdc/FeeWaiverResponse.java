/*
 * Extends the common response with the waived fee type, a waived flag, a start and end date,
 * condition and cycle enums, and a list of individual FeeWaiver entries.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.FeeWaiverConditionEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverCycleTypeEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverTypeEnum;

import java.util.ArrayList;
import java.util.Date;

public class FeeWaiverResponse extends GdcResponse
{
    public FeeWaiverTypeEnum FeeType;
    public boolean IsFeeWaived;
    public Date StartDate;
    public Date EndDate;
    public FeeWaiverConditionEnum Condition;
    public FeeWaiverCycleTypeEnum Cycle;
    public ArrayList<FeeWaiver> FeeWaivers;
}
