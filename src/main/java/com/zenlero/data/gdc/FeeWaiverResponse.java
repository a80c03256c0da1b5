/*
 * Response describing whether a fee is waived in a date window, the per-criterion FeeWaivers
 * progress list, and the condition, cycle and fee type that govern the waiver.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.FeeWaiverConditionEnum;
import com.zenlero.data.gdc.enums.FeeWaiverCycleTypeEnum;
import com.zenlero.data.gdc.enums.FeeWaiverTypeEnum;

import java.util.ArrayList;
import java.util.Date;

public class FeeWaiverResponse extends GdcResponse {

	public Date                         EndDate;
	public Date                         StartDate;
	public boolean                      IsFeeWaived;
	public ArrayList<FeeWaiver>         FeeWaivers;

	public FeeWaiverConditionEnum       Condition;
	public FeeWaiverCycleTypeEnum       Cycle;
	public FeeWaiverTypeEnum            FeeType;

}
