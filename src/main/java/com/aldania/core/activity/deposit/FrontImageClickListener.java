/*
 * Click listener for the front image area; it asks the held deposit summary screen to start
 * capturing the front side of the check.
 */
package com.aldania.core.activity.deposit;

import android.view.View;

public class FrontImageClickListener implements View.OnClickListener
{
    public final DepositCheckSummaryActivity activity;

    public FrontImageClickListener(DepositCheckSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { DepositCheckSummaryActivity.startImageCapture(activity, true); }
}
