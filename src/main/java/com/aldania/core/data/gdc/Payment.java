/*
 * Payment summary with an amount, memo, ids, a repeat setting and a PaymentSchedule; the last
 * transaction date is kept as a string.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class Payment {
    /**
     * Int status codes SCHEDULED=1, COMPLETED=2 and FAILED=3, declared out of numeric order;
     * LastTransactionStatus is also a plain int.
     */
    public static final int COMPLETED = 2;
    public static final int FAILED = 3;
    public static final int SCHEDULED = 1;
    public Money Amount;
    public String LastTransactionDate;
    public int LastTransactionStatus;
    public String Memo;
    public String PayeeID;
    public String PaymentID;
    public String RepeatPayment;
    public PaymentSchedule ScheduledDate;
}
