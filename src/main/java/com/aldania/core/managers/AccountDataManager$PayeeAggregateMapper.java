/*
 * Serves as a Func mapping a PayeeAggregate back to a new PaymentFields, so a sorted list of
 * aggregates can be turned back into payments.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.extension.Func;

/**
 * Rebuilds a PaymentFields from the aggregate, copying every payment field and substituting the
 * aggregated payee.
 */
public class AccountDataManager$PayeeAggregateMapper implements Func {

    public AccountDataManager$PayeeAggregateMapper(AccountDataManager manager) {
    }

    @Override
    public Object apply(Object o) {
        // Anything other than a PayeeAggregate fails this cast; a null item or null payment fails
        // at the first getter below.
        AccountDataManager$PayeeAggregate item = (AccountDataManager$PayeeAggregate) o;
        // The arguments follow the PaymentFields constructor's order; item.payee takes the slot
        // after PaymentDate, where the payment's own payee would otherwise go.
        PaymentFields payment = new PaymentFields(item.payment.TransactionID(), item.payment.Status(),
            item.payment.PayeeID(), item.payment.RecurringPaymentModelID(),
            item.payment.IsRecurring(), item.payment.Amount(), item.payment.ConfirmationNumber(),
            item.payment.Memo(), item.payment.PayeeReferenceIDType(),
            item.payment.PayeeReferenceID(), item.payment.PaymentDate(),
            item.payee, item.payment.PaymentType(), item.payment.getRowTitle());

        return payment;
    }
}
