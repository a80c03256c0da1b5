/*
 * Click listener for the back image area that starts the back-side capture on the deposit summary
 * screen it holds.
 */
package com.aldania.core.activity.deposit;

import android.view.View;

public class BackImageClickListener implements View.OnClickListener
{
    public final DepositCheckSummaryActivity activity;

    public BackImageClickListener(DepositCheckSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { DepositCheckSummaryActivity.startImageCapture(activity, false); }
}
