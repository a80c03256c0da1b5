/*
 * Shows the vault-unavailable message with a single done button. Its clicks go to an
 * ActionClickListener built with this activity, and nothing else happens here.
 */
package com.aldania.core.activity.deposit.vault;

import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

import app.callbacks.ActionClickListener;

/**
 * Shown when the vault can't be used because the tax (W9) check failed too often; the user is
 * told to call customer care. The button returns to the dashboard (ActionClickListener).
 */
public class VaultUnavailableActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault_unavailable);
        findViewById(R.id.btn_vault_unavailable_done).setOnClickListener(new ActionClickListener(this));
    }
}
