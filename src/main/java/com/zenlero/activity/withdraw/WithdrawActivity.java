package com.zenlero.activity.withdraw;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.AbstractTitleBar.HeaderType;
import com.zenlero.extension.HoloDialog;
import com.zenlero.platform.PlatformInvoker;

/**
 * Prompts the user to withdraw through the mobile web site.
 */

public class WithdrawActivity extends BaseActivity
{
    private static final int DIALOG_PROMPT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The activity uses a transparent layout with no header, so the prompt dialog is the only
        // visible content.
        setupLayout(LayoutIds.activity_transparent, HeaderType.NONE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs on every resume, so the prompt comes back each time the user returns without
        // closing the activity.
        presentDialog(DIALOG_PROMPT);
    }

    @Override
    protected final Dialog createDialog(int id)
    {
        switch( id )
        {
            case DIALOG_PROMPT:
            {
                // The dialog is built here and handed back to the base class, which is expected to
                // show it for DIALOG_PROMPT.
                HoloDialog holoDialog = HoloDialog.showMessageWithListener(WithdrawActivity.this, StringRes.withdraw_prompt, null);

                TextView message2 = holoDialog.message2Text;
                message2.setVisibility(View.VISIBLE);
                // The same address is opened in the click handler below, so both strings must be
                // changed together.
                message2.setText("https://m.wallet.example/withdraw");
                message2.setTextColor(ContextCompat.getColor(this, ColorRes.primary_color));
                message2.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        PlatformInvoker.startUrl("https://m.wallet.example/withdraw");
                        // This finishes the activity after handing off the address, so returning
                        // does not show the prompt again.
                        finish();
                    }

                });

                holoDialog.setPositiveButton(StringRes.close, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        WithdrawActivity.this.finish();
                    }
                });

                // Back and outside taps cannot close the dialog; the close button or the link is
                // the only way out, and both finish the activity.
                holoDialog.setCancelable(false);
                return holoDialog;
            }
            default :
                return super.createDialog(id);
        }
    }
}
