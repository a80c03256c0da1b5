/*
 * Payment schedule: PaymentFrequency, start and final dates, number of payments and an indefinite
 * flag; the boxed fields may be null.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.PaymentFrequency;

import java.util.Date;

public class PaymentScheduleFields
{
	public PaymentFrequency PaymentFrequency;
	public Date StartPaymentDate;
	public Date FinalPaymentDate;
	public Integer NumberOfPayments;
	public Boolean IsIndefinite;
}
