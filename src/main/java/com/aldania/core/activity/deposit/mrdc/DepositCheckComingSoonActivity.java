/*
 * Shows a fixed placeholder screen for check deposit: it inflates the coming-soon layout and sets
 * the title bar to the deposit-a-check heading.
 */
package com.aldania.core.activity.deposit.mrdc;

import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class DepositCheckComingSoonActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_check_coming_soon);

        titleBar.setDoneHeaderResOptions(R.string.deposit_a_check, false, true);
    }
}
