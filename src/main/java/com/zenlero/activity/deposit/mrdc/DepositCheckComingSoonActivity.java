package com.zenlero.activity.deposit.mrdc;

import android.os.Bundle;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;

/**
 * Placeholder screen that shows only static content under a title bar.
 */
public class DepositCheckComingSoonActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_deposit_check_coming_soon);

        titleBar.configure(StringRes.deposit_a_check, false, true);
    }
}
