package com.aldania.core.activity.deposit;

import android.view.View;

/**
 * Tapping the front image slot starts capture for the front side, request code 10.
 */
public class DepositCheckV1_5SummaryActivity$3 implements View.OnClickListener {
    public final DepositCheckV1_5SummaryActivity activity;

    public DepositCheckV1_5SummaryActivity$3(DepositCheckV1_5SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DepositCheckV1_5SummaryActivity.startImageCapture(this.activity, true);
    }
}
