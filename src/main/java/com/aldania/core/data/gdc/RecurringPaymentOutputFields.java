/*
 * Holds a recurring payment's ID, result info and adjusted next payment date.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class RecurringPaymentOutputFields
{
	public String PaymentID;
	
	public ResultInfoFields ResultInfo;
	
	public Date AdjectedNextPaymentDate;
}
