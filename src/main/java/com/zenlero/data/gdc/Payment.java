/*
 * Payment record with a Money amount, payee ID, schedule, memo and last-transaction data.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;

public class Payment
{
	/**
	 * Int codes 1, 2 and 3, declared beside the int LastTransactionStatus field.
	 */
	public static final int SCHEDULED = 0x01;
	public static final int COMPLETED = 0x02;
	public static final int FAILED = 0x03;
	public Money Amount;
	public String PayeeID;
	public PaymentSchedule ScheduledDate;
	public String LastTransactionDate;
	public String PaymentID;
	public int LastTransactionStatus;
	public String RepeatPayment;
	public String Memo;
}
