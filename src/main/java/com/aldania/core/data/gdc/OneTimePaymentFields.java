/*
 * Full record of a one-time payment: payee, payment address, amount, debit, credit, delivery and
 * posting dates, and paper-check status fields alongside their reissued-check counterparts.
 * IsAutomaticPayment and IsReissued are primitive booleans, so they read false when not set, while
 * every Date and object field may be null.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

import java.util.Date;

public class OneTimePaymentFields {
    public Money Amount;
    public Date CheckClearedDate;
    public String CheckNumber;
    public String CheckStatus;
    public String ConfirmationNumber;
    public Date CreditDate;
    public Date DebitDate;
    public Date DeliveryDate;
    public String DeliveryTrackingNumber;
    public boolean IsAutomaticPayment;
    public boolean IsReissued;
    public String Memo;
    public String ModelId;
    public String Note;
    public PayeeFields2 Payee;
    public AddressFields2 PaymentAddress;
    public Date PaymentDate;
    public Date PostedDate;
    public Date ReissuedCheckClearDate;
    public String ReissuedCheckNumber;
    public Date ReissuedCheckSentDate;
    public String ReissuedCheckStatus;
    public String Status;
    public String TransactionId;
}
