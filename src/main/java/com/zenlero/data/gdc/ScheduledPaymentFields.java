package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.PayeeReferenceType;

/**
 * One scheduled payment; Note and Memo are separate fields, both may be present.
 */
public class ScheduledPaymentFields
{
    public String ModelID;
    
    /**
     * Transaction ID associated with the scheduled payment.
     */
    public String TransactionID;
    
    /**
     * Payee ID of the payment.
     */
    public String PayeeID;
    
    public String ClaimUrlRoot;

    /**
     * Reference ID for a payment involving a simple card, an e-bill, an account payment, or a card payment.
     */
    public String PayeeReferenceID;
    
    /**
     * Type of token returned in PayeeReferenceID field.  Only present for simple card payments.
     */
    public PayeeReferenceType PayeeReferenceIDType;
    
    /**
     * Amount to be deduced from account Id
     */
    public Money Amount;
    
    /**
     * Payment schedule fields
     */
    public PaymentScheduleFields PaymentSchedule;
    
    /**
     * Memo or note used instead of the memo
     */
    public String Note;
    
    /**
     * First name of the person receiving the scheduled payment
     */
    public String PayeeFirstName;
    
    /**
     * Last name of the person receiving the scheduled payment
     */
    public String PayeeLastName;
    
    /**
     * Nickname of scheduled payment
     */
    public String PayeeNickName;
    
    /**
     * Supplemental information.
     */
    public String Memo;
}
