/*
 * One fee-waiver criterion with its date window, current progress against a threshold, the unit of
 * those values and a detail text.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.zenlero.data.gdc.enums.FeeWaiverUnitEnum;

import java.util.Date;

public class FeeWaiver {

	public Date                       EndDate;

	public double                     Progress;
	public Date                       StartDate;
	public double                     Threshold;

	public FeeWaiverCriteriaEnum      Name;
	public FeeWaiverUnitEnum          ValueUnitType;

	public String                     Detail;

}
