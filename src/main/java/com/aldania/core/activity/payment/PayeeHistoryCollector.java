/*
 * Handed each history payment by rebuildRows, and adds a row for those whose non-null PayeeID
 * equals this payee's. It fills the separate array it was given rather than the activity's rows,
 * so history can be sorted apart from scheduled payments.
 */
package com.aldania.core.activity.payment;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.extension.Action;
import com.aldania.core.extension.GDArray;

class PayeeHistoryCollector implements Action {
    private final BillPayPayeeDetailsActivity activity;
    private final GDArray collected;

    public PayeeHistoryCollector(BillPayPayeeDetailsActivity billPayPayeeDetailsActivity, GDArray gdArray) {
        activity = billPayPayeeDetailsActivity;
        collected = gdArray;
    }

    @Override
    public void invoke(Object obj) {
        PaymentFields p = (PaymentFields) obj;
        if (p.PayeeID() != null && p.PayeeID().equals(activity.payee.PayeeID)) {
            collected.add(new BillPayPayeeDetailsActivity.RowDetail(p));
        }
    }
}
