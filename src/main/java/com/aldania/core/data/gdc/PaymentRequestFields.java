/*
 * Public-field record of one payment request: transaction, payee and payment IDs, an amount as a
 * double, memo, schedule, expected photo upload count, last-transaction data and a reminder flag.
 */
package com.aldania.core.data.gdc;

public class PaymentRequestFields {
	  public String TransactionID;
	  public int LastTransactionStatus;
	  public String PayeeID;
	  public String PaymentID;
	  public double Amount;
	  public String Memo;
	  public ScheduledDateFields ScheduledDate;
	  public int TotalExpectedPhotoUploads;
	  public String LastTransactionDate;
	  public String RepeatPayment;
	  public boolean SendReminders;
}
