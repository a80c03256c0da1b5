package com.zenlero.data.gdc;

import com.zenlero.data.Money;

import java.util.Date;

/**
 * Monthly fee details for the current billing cycle.
 */
public class MonthFeeResponse extends GdcResponse {

	/**
	 * Monthly amount billed for the fee
	 */
	public Money FeeAmount;
	
	/**
	 * Increment during the billing cycle to level off the max
	 */
	public Money Increment;
	
	/**
	 * Maximum amount possible for fee
	 */
	public Money MaxFee;
	
	/**
	 * End date of billing cycle.
	 */
	public Date  BillCycleEndDate;
	
	/**
	 * Identifier of the feature the fee belongs to.
	 */
	public int   FeatureID;
	
	/**
	 * Description of the fee to be billed
	 */
	public String FeeDescription;
}
