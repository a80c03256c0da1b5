/*
 * A Func that turns a PayeeAggregate into a new PaymentFields. It copies the transaction, status,
 * amount, date and other values from the aggregate's payment, but takes the payee from the
 * aggregate's own payee field instead of the payment's.
 */
package com.zenlero.managers;

import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.extension.Func;

public final class AccountDataManager$3 implements Func {
    final AccountDataManager manager;

    public AccountDataManager$3(AccountDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object value) {
        // The value passed to apply must be a PayeeAggregate, or the cast fails.
        AccountDataManager$1PayeeAggregate p = (AccountDataManager$1PayeeAggregate) value;
        // Arguments follow the PaymentFields constructor order, with the aggregate's payee placed
        // second to last.
        return new PaymentFields(p.payment.TransactionID(),
                p.payment.Status(),
                p.payment.PayeeID(),
                p.payment.RecurringPaymentModelID(),
                p.payment.IsRecurring(),
                p.payment.Amount(),
                p.payment.ConfirmationNumber(),
                p.payment.Memo(),
                p.payment.PayeeReferenceIDType(),
                p.payment.PayeeReferenceID(),
                p.payment.PaymentDate(),
                p.payee,
                p.payment.PaymentType());
    }
}
