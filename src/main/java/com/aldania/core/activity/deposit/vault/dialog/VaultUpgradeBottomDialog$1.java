package com.aldania.core.activity.deposit.vault.dialog;

import android.view.View;

/**
 * Close button of the vault upgrade bottom sheet.
 */
public class VaultUpgradeBottomDialog$1 implements View.OnClickListener
{
    public final VaultUpgradeBottomDialog dialog;

    public VaultUpgradeBottomDialog$1(VaultUpgradeBottomDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
