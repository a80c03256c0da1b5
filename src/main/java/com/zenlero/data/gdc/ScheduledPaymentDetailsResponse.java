/*
 * Wraps scheduled payment details and exposes accessors that read from the one-time payment when
 * present, otherwise from the first recurring payment entry.
 */
package com.zenlero.data.gdc;

import com.zenlero.util.LptUtil;

import java.util.Date;

public class ScheduledPaymentDetailsResponse extends GdcResponse
{
	/**
	 * Scheduled payment details
	 */
	public PaymentDetailsFields PaymentDetails;
	
	/**
	 * Starts from "" so a null PaymentDetails, or one with neither payment kind, returns an empty
	 * string; a one-time payment wins even if recurring entries exist.
	 */
	public String getMemo()
	{
		String memo = "";
		
		if (PaymentDetails != null)
		{
			if (PaymentDetails.OneTimePayment != null)
			{
				memo = PaymentDetails.OneTimePayment.Memo;
			}
			else if ((!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment)))
			{
				memo = PaymentDetails.RecurringPayment.get(0).Memo;
			}
		}
		
		return memo;
	}
	
	/**
	 * Only a one-time payment supplies a send date; details holding just recurring entries return
	 * null.
	 */
	public Date getPaymentSendDate()
	{
		Date date = null;
		
		if (PaymentDetails != null)
		{
			if (PaymentDetails.OneTimePayment != null)
			{
				date = PaymentDetails.OneTimePayment.PaymentDate;
			}
			else if ((!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment)))
			{
				date = null;
			}
		}
		
		return date;
	}
	
	/**
	 * For recurring-only details the delivery date is the first entry's NextAdjustedDate.
	 */
	public Date getPaymentDeliveryDate()
	{
		Date date = null;
		
		if (PaymentDetails != null)
		{
			if (PaymentDetails.OneTimePayment != null)
			{
				date = PaymentDetails.OneTimePayment.DeliveryDate;
			}
			else if ((!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment)))
			{
				date = PaymentDetails.RecurringPayment.get(0).NextAdjustedDate;
			}
		}
		
		return date;
	}
	
	/**
	 * Unlike the other accessors this ignores OneTimePayment and reads only the first recurring
	 * entry's schedule, otherwise null.
	 */
	public PaymentScheduleFields getRepeatSchedule()
	{
		PaymentScheduleFields paymentSchedule = null;
		
		if (PaymentDetails != null)
		{
			if ((!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment)))
			{
				paymentSchedule = PaymentDetails.RecurringPayment.get(0).PaymentSchedule;
			}
		}
		
		return paymentSchedule;
	}
}
