/*
 * Handles a tap on a recent-payee row. It reads that row's PaymentFields from the activity's
 * adapter and starts SendMoneySummaryActivity with the payee's name, contact, contact-method code
 * and numeric id as extras. Both switch branches build the same intent, so every reference type,
 * including None and Unknown, leads to the same screen with the same extras.
 */
package com.zenlero.activity.payment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlero.data.gdc.PaymentFields;

final class P2PPayeeListActivity$PayeeClickListener implements AdapterView.OnItemClickListener {
    final P2PPayeeListActivity activity;

    P2PPayeeListActivity$PayeeClickListener(P2PPayeeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the adapter that backs this list, so it indexes the activity's
        // trimmed recentPayees list.
        PaymentFields paymentFields = (PaymentFields) activity.recentPayeeAdapter.getItem(position);
        switch (paymentFields.PayeeReferenceIDType()) {
            case Email:
            case Phone:
                String payeeName = paymentFields.Payee().Name;
                String payeeContact = paymentFields.PayeeReferenceID();
                int payeeContactMethod = paymentFields.PayeeReferenceIDType().getValue();
                // PayeeID must parse as a decimal long; a null or non-numeric id throws
                // NumberFormatException here, before any screen starts.
                long payeeId = Long.parseLong(paymentFields.PayeeID());

                Intent intent = new Intent(activity, SendMoneySummaryActivity.class);
                // The name extra is left out rather than set to null when the payee has no name.
                if (payeeName != null) {
                    intent.putExtra("payee_name", payeeName);
                }

                intent.putExtra("payee_contact", payeeContact);
                intent.putExtra("payee_contact_method", payeeContactMethod);
                // A payee id of 0 is treated as absent and is not sent.
                if (payeeId != 0) {
                    intent.putExtra("payee_id", payeeId);
                }

                activity.startActivity(intent);
                break;
            case None:
            case Unknown:
            default:
                payeeName = paymentFields.Payee().Name;
                payeeContact = paymentFields.PayeeReferenceID();
                payeeContactMethod = paymentFields.PayeeReferenceIDType().getValue();
                payeeId = Long.parseLong(paymentFields.PayeeID());

                intent = new Intent(activity, SendMoneySummaryActivity.class);
                if (payeeName != null) {
                    intent.putExtra("payee_name", payeeName);
                }

                intent.putExtra("payee_contact", payeeContact);
                intent.putExtra("payee_contact_method", payeeContactMethod);
                if (payeeId != 0) {
                    intent.putExtra("payee_id", payeeId);
                }

                activity.startActivity(intent);
                break;
        }
    }
}
