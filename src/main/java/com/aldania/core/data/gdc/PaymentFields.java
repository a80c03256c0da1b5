/*
 * Immutable payment row that can also serve as a title-only row. The main constructor stores
 * private copies of the payment date and payee. The Payee() and PaymentDate() accessors hand out
 * fresh copies, so callers cannot mutate the stored objects. The copy constructor reads through
 * those accessors and so gets its own copies too.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.Copyable;

import java.util.Date;

public final class PaymentFields implements Copyable<PaymentFields> {
    private final String TransactionID;
    private final PaymentStatusEnum Status;
    private final String PayeeID;
    private final String RecurringPaymentModelID;
    private final boolean IsRecurring;
    private final Money Amount;
    private final String ConfirmationNumber;
    private final String Memo;
    private final PayeeReferenceType PayeeReferenceIDType;
    private final String PayeeReferenceID;
    private final Date PaymentDate;
    private final PayeeFields2 Payee;
    private final PayeeType PaymentType;
    /**
     * The only non-final field; only the constructors assign it, and getRowTitle reads it.
     */
    private String rowTitle = null;


    /**
     * Takes every field. A non-null paymentDate is cloned from its millisecond value and a
     * non-null payee through PayeeFields2.copy(). Money and string arguments are stored as given.
     */
    public PaymentFields(String transactionId, PaymentStatusEnum status, String payeeId, String recurringPaymentModelId, boolean isRecurring, Money amount, String confirmationNumber, String memo, PayeeReferenceType payeeReferenceIdType, String payeeReferenceId, Date paymentDate, PayeeFields2 payee, PayeeType paymentType, String rowTitle) {
        this.TransactionID = transactionId;
        this.Status = status;
        this.PayeeID = payeeId;
        this.RecurringPaymentModelID = recurringPaymentModelId;
        this.IsRecurring = isRecurring;
        this.Amount = amount;
        this.ConfirmationNumber = confirmationNumber;
        this.Memo = memo;
        this.PayeeReferenceIDType = payeeReferenceIdType;
        this.PayeeReferenceID = payeeReferenceId;
        if (paymentDate != null) {
            this.PaymentDate = new Date(paymentDate.getTime());
        } else {
            this.PaymentDate = null;
        }
        if (payee != null) {
            this.Payee = payee.copy();
        } else {
            this.Payee = null;
        }
        this.PaymentType = paymentType;
        this.rowTitle = rowTitle;
    }

    /**
     * Builds a payee-reference entry with only the payee id, the reference type and value, and
     * the recurring model id set.
     */
    public PaymentFields(String payeeId, PayeeReferenceType payeeReferenceType, String payeeReferenceId, String recurringPaymentModelId) {
        this(null, null, payeeId, recurringPaymentModelId, false, null, null, null, payeeReferenceType, payeeReferenceId, null, null, null, null);
    }

    /**
     * Builds a title-only row with every other field null or false, so getPayeeType returns
     * "merchant" and hashCode gives 961.
     */
    public PaymentFields(String rowTitle) {
        this(null, null, null, null, false, null, null, null, null, null, null, null, null, rowTitle);
    }

    /**
     * Reads the source through its accessors, so Payee and PaymentDate arrive as fresh copies and
     * the two instances share no mutable payee or date. Amount is shared as the same Money
     * reference, and rowTitle is read straight from the field.
     */
    public PaymentFields(PaymentFields paymentFields) {
        this.TransactionID = paymentFields.TransactionID();
        this.Status = paymentFields.Status();
        this.PayeeID = paymentFields.PayeeID();
        this.RecurringPaymentModelID = paymentFields.RecurringPaymentModelID();
        this.IsRecurring = paymentFields.IsRecurring();
        this.Amount = paymentFields.Amount();
        this.ConfirmationNumber = paymentFields.ConfirmationNumber();
        this.Memo = paymentFields.Memo();
        this.PayeeReferenceIDType = paymentFields.PayeeReferenceIDType();
        this.PayeeReferenceID = paymentFields.PayeeReferenceID();
        this.PaymentDate = paymentFields.PaymentDate();
        this.Payee = paymentFields.Payee();
        this.PaymentType = paymentFields.PaymentType();
        this.rowTitle = paymentFields.rowTitle;
    }

    public Money Amount() {
        return this.Amount;
    }

    public String ConfirmationNumber() {
        return this.ConfirmationNumber;
    }

    public boolean IsRecurring() {
        return this.IsRecurring;
    }

    public String Memo() {
        return this.Memo;
    }

    /**
     * Returns a new copy on each call, so changes to the returned payee never reach this record;
     * returns null when no payee was given.
     */
    public PayeeFields2 Payee() {
        PayeeFields2 payeeFields2 = this.Payee;
        if (payeeFields2 == null) {
            return null;
        }
        return payeeFields2.copy();
    }

    public String PayeeID() {
        return this.PayeeID;
    }

    public String PayeeReferenceID() {
        return this.PayeeReferenceID;
    }

    public PayeeReferenceType PayeeReferenceIDType() {
        return this.PayeeReferenceIDType;
    }

    /**
     * Returns a new Date on each call; mutating it leaves the stored date unchanged.
     */
    public Date PaymentDate() {
        Date date = this.PaymentDate;
        if (date == null) {
            return null;
        }
        return new Date(date.getTime());
    }

    public PayeeType PaymentType() {
        return this.PaymentType;
    }

    public String RecurringPaymentModelID() {
        return this.RecurringPaymentModelID;
    }

    public PaymentStatusEnum Status() {
        return this.Status;
    }

    public String TransactionID() {
        return this.TransactionID;
    }

    /**
     * Maps the reference type to a label. A null or Unknown type gives "merchant", Email or Phone
     * gives "person", and any other constant returns "unknown" straight from the default branch.
     */
    public String getPayeeType() {

        String str = "merchant";
        if (PayeeReferenceIDType == null) {
            return str;
        }
        switch (PayeeReferenceIDType) {
            case Unknown:
                break;
            case Email:
            case Phone:
                str = "person";
                break;
            default:
                return "unknown";
        }
        return str;
    }

    public String getRowTitle() {
        return this.rowTitle;
    }

    /**
     * Combines transaction id, payee id and payment date with a multiplier of 31, after
     * incrementing the transaction hash by one; int arithmetic wraps on overflow. Example: with
     * all three null the value goes 0, then 1, 31, 31, 961 and stays 961.
     */
    @Override
    public int hashCode() {
        String transactionId = this.TransactionID;

        int hashCode = transactionId == null ? 0 : transactionId.hashCode();

        hashCode++;
        int hashTimes31 = hashCode * 31;
        String payeeId = this.PayeeID;
        int hashWithPayee = hashTimes31 + (payeeId == null ? 0 : payeeId.hashCode());
        int hashWithPayeeTimes31 = hashWithPayee * 31;
        Date date = this.PaymentDate;
        return hashWithPayeeTimes31 + (date != null ? date.hashCode() : 0);
    }

    /**
     * Delegates to the copy constructor, so the result owns separate payee and date copies.
     */
    @Override
    public PaymentFields copy() {
        return new PaymentFields(this);
    }

}
