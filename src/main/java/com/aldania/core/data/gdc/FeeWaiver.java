/*
 * One fee waiver criterion: a threshold, progress toward it, display text, value unit, and waiver
 * and completion dates.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverUnitEnum;

import java.util.Date;

public class FeeWaiver {
    public double Threshold;
    public double Progress;
    public FeeWaiverCriteriaEnum Name;
    public String Detail;
    public String DisplayName;
    public FeeWaiverUnitEnum ValueUnitType;
    public Date WaiverStartDate;
    public Date WaiverEndDate;
    public Date CompletionDate;
    /**
     * Deprecated dates kept alongside WaiverStartDate and WaiverEndDate.
     */
    public @Deprecated Date StartDate;
    public @Deprecated Date EndDate;
}
