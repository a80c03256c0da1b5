/*
 * Recurring schedule with start and final dates, a payment count, a frequency and an indefinite
 * flag; every field may be null.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.PaymentFrequency;

import java.util.Date;

public class PaymentScheduleFields {
    public Date FinalPaymentDate;
    public Boolean IsIndefinite;
    public Integer NumberOfPayments;
    public PaymentFrequency PaymentFrequency;
    public Date StartPaymentDate;
}
