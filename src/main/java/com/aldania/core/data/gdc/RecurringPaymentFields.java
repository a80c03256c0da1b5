/*
 * Recurring payment model: initial, recurring and final amounts, its schedule, next adjusted date,
 * a status string and a PendingPayments flag that defaults to false.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

import java.util.Date;

public class RecurringPaymentFields {
    public Money FinalPaymentAmount;
    public Money InitialPaymentAmount;
    public String Memo;
    public String ModelID;
    public Date NextAdjustedDate;
    public String PayeeID;
    public PaymentScheduleFields PaymentSchedule;
    public boolean PendingPayments;
    public Money RecurringPaymentAmount;
    public String Status;
}
