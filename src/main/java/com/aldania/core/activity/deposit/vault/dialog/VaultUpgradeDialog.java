/*
 * Adds nothing to GDVerticalButtonBaseDialog: the constructor only passes the context on, so
 * layout and button handling all come from the base class.
 */
package com.aldania.core.activity.deposit.vault.dialog;

import android.content.Context;

import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;

/**
 * Congratulation shown once the vault has been upgraded; a plain vertical-button dialog whose
 * close button dismisses it.
 */
public class VaultUpgradeDialog extends GDVerticalButtonBaseDialog
{
    public VaultUpgradeDialog(Context context)
    {
        super(context);
    }
}
