package com.zenlero.activity.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlero.extension.HoloDialog;

/**
 * Click handler for the OK button of the success dialog: it closes the dialog, returns RESULT_OK
 * with check_hold_processed set to true and finishes the hold screen.
 */
final class TransactionCheckHoldActivity$1 implements View.OnClickListener {
    final TransactionCheckHoldActivity activity;
    final HoloDialog dialog;

    TransactionCheckHoldActivity$1(TransactionCheckHoldActivity activity, HoloDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Intent checkHoldSubmit = new Intent();
        // This extra is the only difference from the failure dialog's handler, which returns an
        // empty intent.
        checkHoldSubmit.putExtra("check_hold_processed", true);
        this.activity.setResult(Activity.RESULT_OK, checkHoldSubmit);
        this.activity.finish();
    }
}
