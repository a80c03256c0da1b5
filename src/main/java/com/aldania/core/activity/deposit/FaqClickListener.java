/*
 * Click listener for the FAQ link on the deposit summary screen; it opens the FAQ page without the
 * more-time anchor.
 */
package com.aldania.core.activity.deposit;

import android.view.View;

public class FaqClickListener implements View.OnClickListener
{
    public final DepositCheckSummaryActivity activity;

    public FaqClickListener(DepositCheckSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { DepositCheckSummaryActivity.openFaq(activity, false); }
}
