/*
 * Opens the delete-payee confirmation, whose dialog BillPayPayeeDetailsActivity.buildDialog builds
 * for the same id.
 */
package com.aldania.core.activity.payment;

import android.view.View;

class DeletePayeeClickListener implements View.OnClickListener {
    private final BillPayPayeeDetailsActivity activity;

    public DeletePayeeClickListener(BillPayPayeeDetailsActivity billPayPayeeDetailsActivity) {
        activity = billPayPayeeDetailsActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showAlertDialog(1103);
    }
}
