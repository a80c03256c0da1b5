/*
 * Opens BillPayMakePaymentActivity to edit a payment from the list. It leaves the payment in
 * AccountDataManager.selectedPayment, adds the delivery date when cached details have a send date,
 * and collapses the expanded row.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.view.View;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.util.LptUtil;

class EditPaymentClickListener implements View.OnClickListener {
    private final BillPayPayeeDetailsActivity.PaymentListAdapter adapter;
    private final PaymentFields fields;

    public EditPaymentClickListener(BillPayPayeeDetailsActivity.PaymentListAdapter paymentListAdapter, PaymentFields payment) {
        adapter = paymentListAdapter;
        fields = payment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, BillPayMakePaymentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The payment travels through the manager; the extra only marks that one is being edited.
        adapter.activity.accountDataManager.selectedPayment = fields;
        intent.putExtra("payment_fields", true);
        ScheduledPaymentDetailsResponse details = adapter.activity.accountDataManager.getCachedScheduledPaymentDetails(fields, false);
        int leadDays = 0;
        if (details != null) {
            PayeeFields2 payee = adapter.activity.payee;
            if (payee != null && payee.LeadDays != null) {
                leadDays = payee.LeadDays;
            }
            if (details.getPaymentSendDate() != null) {
                // Uses the same send date, leading days and calendar as the expanded row, but
                // formats the date as "MMM dd, yyyy".
                String delStr = LptUtil.formatDate(details.getPaymentDeliveryDate(adapter.activity.calendarManager, details.getPaymentSendDate(), leadDays), "MMM dd, yyyy");
                intent.putExtra("payment_deliver_date", delStr);
            }
        }
        adapter.activity.expandedPosition = -1;
        adapter.activity.startActivity(intent);
    }
}
