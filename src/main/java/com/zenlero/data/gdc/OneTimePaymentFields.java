/*
 * Public-field record of one one-time payment: identifiers and status, payee, amount, payment
 * address, and the dates and numbers that trace the payment and any paper check, including a
 * reissued check. Each Date field stays null until it is set.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;

import java.util.Date;

public class OneTimePaymentFields
{
	public String ConfirmationNumber;

	public String TransactionId;

	public String Status;

	public Date PaymentDate;

	public PayeeFields2 Payee;

	public String Note;

	public Money Amount;

	public String ModelId;

	public boolean IsAutomaticPayment;

	public boolean IsReissued;

	public Date DebitDate;

	public Date CreditDate;

	public Date PostedDate;

	public String CheckNumber;

	public String CheckStatus;

	public Date DeliveryDate;

	public Date CheckClearedDate;

	public AddressFields2 PaymentAddress;

	public String DeliveryTrackingNumber;

	public String ReissuedCheckNumber;

	public String ReissuedCheckStatus;

	public Date ReissuedCheckSentDate;

	public Date ReissuedCheckClearDate;

	public String Memo;
}
