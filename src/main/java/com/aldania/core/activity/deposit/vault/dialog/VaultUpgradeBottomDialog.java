/*
 * Inflates the vault upgrade bottom sheet without a title bar and publishes its title, body and
 * close views through static fields, so whoever builds the dialog sets their text through the
 * class after construction. Each new instance overwrites the three fields, and they keep pointing
 * at the newest dialog's views even after it is dismissed.
 */
package com.aldania.core.activity.deposit.vault.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

/**
 * Bottom sheet that explains the vault upgrade. Like GDVerticalButtonBaseDialog, its views are
 * static, so the caller fills the last dialog built.
 */
public class VaultUpgradeBottomDialog extends Dialog
{
    public static TextView titleView;
    public static TextView contentView;
    public static TextView closeButton;

    public VaultUpgradeBottomDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vault_upgrade_bottom);
        // The lookups must run after setContentView; before the layout is set, the views do not
        // exist yet.
        titleView = (TextView) findViewById(R.id.tv_vault_upgrade_title);
        contentView = (TextView) findViewById(R.id.tv_vault_upgrade_content);
        closeButton = (TextView) findViewById(R.id.btn_vault_upgrade_close);
    }

    /**
     * Close button of the vault upgrade bottom sheet.
     */
    public static class CloseClickListener implements View.OnClickListener
    {
        /**
         * The listener only dismisses, so the views keep their text and the static fields still
         * point at them.
         */
        public final VaultUpgradeBottomDialog dialog;

        public CloseClickListener(VaultUpgradeBottomDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v)
        {
            dialog.dismiss();
        }
    }
}
