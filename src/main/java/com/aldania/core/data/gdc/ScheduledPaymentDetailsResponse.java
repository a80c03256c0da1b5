/*
 * Response wrapper around one PaymentDetailsFields with getters that pick values from either its
 * one-time payment or the first recurring entry. Each getter checks PaymentDetails for null first,
 * then prefers OneTimePayment, and only then looks at RecurringPayment.get(0). If both are absent,
 * the getters return an empty string (memo) or null (dates, schedule).
 */
package com.aldania.core.data.gdc;

import com.aldania.core.managers.CalendarManager;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.Date;

public class ScheduledPaymentDetailsResponse extends GdcResponse {
    public PaymentDetailsFields PaymentDetails;
    /**
     * A one-time payment wins even when recurring entries also exist, and its Memo may itself be
     * null; the empty string is returned only when no payment is present.
     */
    public String getMemo()
    {
        if(PaymentDetails != null) {
            if (PaymentDetails.OneTimePayment != null)
                return PaymentDetails.OneTimePayment.Memo;
            else if(!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment))
                return PaymentDetails.RecurringPayment.get(0).Memo;
        }
        return "";
    }

    /**
     * For one-time payments the date is computed, not read: it steps forward from currentDate one
     * calendar day at a time, counting days calMgr reports as business days, until leadDays are
     * counted. Example: currentDate on a Friday with leadDays 2, and calMgr rejecting Saturday and
     * Sunday, counts Sat, Sun, Mon, Tue, so totalDays is 4 and Tuesday is returned. With leadDays
     * 0 or less the loop never runs and currentDate's moment is returned. For recurring payments
     * the first entry's NextAdjustedDate is returned as is.
     */
    public Date getPaymentDeliveryDate(CalendarManager calMgr, Date currentDate, int leadDays)
    {
        if(PaymentDetails != null) {
            if (PaymentDetails.OneTimePayment != null) {
                final Calendar deliverDateCal = Calendar.getInstance();
                deliverDateCal.setTime(currentDate);
                // Clones keep currentDate's time of day and the default time zone; checkCal is
                // advanced for the business-day test while resultCal stays at the start date.
                final Calendar resultCal = (Calendar) deliverDateCal.clone();
                final Calendar checkCal = (Calendar) deliverDateCal.clone();
                int businessDays = 0;
                int totalDays = 0;
                // advance day by day until leadDays business days have been counted
                while (businessDays < leadDays) {
                    checkCal.add(Calendar.DAY_OF_MONTH, 1);
                    if (calMgr.isBusinessDay(checkCal)) {
                        businessDays++;
                    }
                    totalDays++;
                }
                // totalDays includes skipped non-business days, so the result lands on the day
                // that completed the count.
                resultCal.add(Calendar.DAY_OF_MONTH, totalDays);
                return resultCal.getTime();
            }
            else if(!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment))
                return PaymentDetails.RecurringPayment.get(0).NextAdjustedDate;
        }
        return null;
    }

    /**
     * Only a one-time payment yields a send date; a recurring payment and no payment both give
     * null.
     */
    public Date getPaymentSendDate()
    {
        if(PaymentDetails != null) {
            if (PaymentDetails.OneTimePayment != null)
                return PaymentDetails.OneTimePayment.PaymentDate;
            else if(!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment))
                return null;
        }

        return null;
    }

    /**
     * Only the first recurring entry's schedule is used; a one-time payment gives null.
     */
    public PaymentScheduleFields getRepeatSchedule()
    {
        if(PaymentDetails != null) {
            if(!LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment))
                return PaymentDetails.RecurringPayment.get(0).PaymentSchedule;
        }
        return null;
    }
}
