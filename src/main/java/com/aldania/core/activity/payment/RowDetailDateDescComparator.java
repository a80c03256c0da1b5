/*
 * Orders rows by payment date, newest first, for the history section by swapping the operands; the
 * activity argument is not kept.
 */
package com.aldania.core.activity.payment;

import java.util.Comparator;

class RowDetailDateDescComparator implements Comparator {
    RowDetailDateDescComparator(BillPayPayeeDetailsActivity billPayPayeeDetailsActivity) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        BillPayPayeeDetailsActivity.RowDetail payment1 = (BillPayPayeeDetailsActivity.RowDetail) lhs;
        BillPayPayeeDetailsActivity.RowDetail payment2 = (BillPayPayeeDetailsActivity.RowDetail) rhs;
        // For example, a payment on the 10th sorts before one on the 3rd of the same month.
        return payment2.payment.PaymentDate().compareTo(payment1.payment.PaymentDate());
    }
}
