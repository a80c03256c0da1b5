/*
 * Data holder for one scheduled payment: identifiers, payee reference and type, amount, memo and
 * note, schedule, and payee names. Has no logic.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;

public class ScheduledPaymentFields {
    public String TransactionID;
    public String ModelID;
    public String PayeeReferenceID;
    public PayeeReferenceType PayeeReferenceIDType;
    public Money Amount;
    public String Memo;
    public String Note;
    public PaymentScheduleFields PaymentSchedule;
    public String PayeeID;
    public String PayeeNickName;
    public String PayeeFirstName;
    public String PayeeLastName;
    public String ClaimUrlRoot;
}
