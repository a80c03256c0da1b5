package com.zenlero.data.gdc;

import com.zenlero.data.Money;

import java.util.Date;

/**
 * Payload describing one recurring payment; Status is a plain string, so both spellings of
 * cancelled must be handled by readers.
 */
public class RecurringPaymentFields
{
    /**
     * Status of the payment being returned.  Valid values are:
     * <ul>
     * <li>Scheduled</li>
     * <li>Processing</li>
     * <li>Completed</li>
     * <li>Cancelled</li>
     * <li>Canceled</li>
     * <li>Failed</li>
     * <li>PayeeError</li>
     * <li>GetWellPending</li>
     * <li>RiskReview</li>
     * </ul>
     */
    public String Status;
    
    /**
     * Amount of the payment being returned.
     */
    public Money FinalPaymentAmount;
    
    /**
     * Amount of the payment being returned.
     */
    public Money InitialPaymentAmount;
    
    /**
     * Amount of the payment being returned.
     */
    public Money RecurringPaymentAmount;
    
    /**
     * Memo of the payment being returned.
     */
    public String Memo;
    
    /**
     * Next adjusted date of the recurring payment
     */
    public Date NextAdjustedDate;
    
    /**
     * Payment schedule fields of the repeating payment
     */
    public PaymentScheduleFields PaymentSchedule;
    
    /**
     * Flag to indicate payment are pending
     */
    public boolean PendingPayments;
    
    /**
     * Payee's ID of the payment being returned.
     */
    public String PayeeID;
    
    /**
     * Model ID of the payment being returned.
     */
    public String ModelID;
}
