package com.zenlero.activity.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlero.extension.HoloDialog;

/**
 * Click handler for the OK button of the failure dialog: it closes the dialog and finishes the
 * hold screen.
 */
final class TransactionCheckHoldActivity$2 implements View.OnClickListener {
    final TransactionCheckHoldActivity activity;
    final HoloDialog dialog;

    TransactionCheckHoldActivity$2(TransactionCheckHoldActivity activity, HoloDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Intent checkHoldSubmit = new Intent();
        // Uses RESULT_OK like the success handler but leaves out the check_hold_processed extra.
        this.activity.setResult(Activity.RESULT_OK, checkHoldSubmit);
        this.activity.finish();
    }

}
