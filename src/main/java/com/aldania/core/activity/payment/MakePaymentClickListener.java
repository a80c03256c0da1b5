/*
 * Opens BillPayMakePaymentActivity for a new payment to this payee, passing only the payee's id
 * and clearing activities above it on the back stack.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.view.View;

class MakePaymentClickListener implements View.OnClickListener {
    private final BillPayPayeeDetailsActivity activity;

    public MakePaymentClickListener(BillPayPayeeDetailsActivity billPayPayeeDetailsActivity) {
        activity = billPayPayeeDetailsActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BillPayMakePaymentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payee_id", activity.payee.PayeeID);
        activity.startActivity(intent);
    }
}
