/*
 * Result of a one-time payment: next payment date, confirmation number and result info.
 */
package com.zenlero.data.gdc;

import java.util.Date;

public class OneTimePaymentOutputFields
{
	public Date NextPaymentDate;

	public String ConfirmationNumber;

	public ResultInfoFields ResultInfo;

}
