/*
 * Shows the upgrade confirmation under the same title as the offer screen. Its only control, Done,
 * is handed to an ActionClickListener built with this activity.
 */
package com.aldania.core.activity.daa;

import android.os.Bundle;

import app.callbacks.ActionClickListener;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

/**
 * Confirms the upgrade; Done (ActionClickListener) opens the dashboard.
 */
public class PrepaidUpgradeSuccessActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid_upgrade_success);
        titleBar.setTitle(R.string.prepaid_upgrade_title);
        findViewById(R.id.btn_done).setOnClickListener(new ActionClickListener(this));
    }
}
