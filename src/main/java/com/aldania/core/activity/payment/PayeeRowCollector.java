/*
 * Handed each scheduled payment by rebuildRows, and appends a row straight to the activity's rows
 * when the PayeeID equals this payee's, before rebuildRows sorts those rows and adds their header.
 */
package com.aldania.core.activity.payment;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.extension.Action;

class PayeeRowCollector implements Action {
    private final BillPayPayeeDetailsActivity activity;

    public PayeeRowCollector(BillPayPayeeDetailsActivity billPayPayeeDetailsActivity) {
        activity = billPayPayeeDetailsActivity;
    }

    @Override
    public void invoke(Object obj) {
        PaymentFields p = (PaymentFields) obj;
        if (p.PayeeID().equals(activity.payee.PayeeID)) {
            activity.rows.add(new BillPayPayeeDetailsActivity.RowDetail(p));
        }
    }
}
