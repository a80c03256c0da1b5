package com.aldania.core.activity.deposit;

import android.view.View;

/**
 * Tapping the back image slot starts capture for the back side, request code 20.
 */
public class DepositCheckV1_5SummaryActivity$4 implements View.OnClickListener {
    public final DepositCheckV1_5SummaryActivity activity;

    public DepositCheckV1_5SummaryActivity$4(DepositCheckV1_5SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DepositCheckV1_5SummaryActivity.startImageCapture(this.activity, false);
    }
}
