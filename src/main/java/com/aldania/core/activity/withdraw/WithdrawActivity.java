/*
 * Shows a prompt that cannot be cancelled and sends the user to the withdrawal web address. The
 * user can tap the link text, which opens the address through the platform invoker, or press
 * Close, and either way the activity finishes. The prompt is requested on every resume. Its
 * content is built in buildDialog under DIALOG_PROMPT.
 */
package com.aldania.core.activity.withdraw;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;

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
        setLayoutWithType(R.layout.activity_transparent, 4);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Requested on each resume rather than once in onCreate, so the prompt is shown again
        // whenever this screen comes back to the foreground.
        showAlertDialog(DIALOG_PROMPT);
    }

    @Override
    public final Dialog buildDialog(int id)
    {
        switch( id )
        {
            case DIALOG_PROMPT:
            {
                HoloDialog holoDialog = HoloDialog.createSuccess(WithdrawActivity.this, getString(R.string.withdraw_prompt), null);

                TextView message2 = holoDialog.messageText2;
                // The second message line is made visible and drawn in the primary color so the
                // address reads as a tappable link.
                message2.setVisibility(View.VISIBLE);
                message2.setText("https://m.wallet.example/withdraw");
                message2.setTextColor(ContextCompat.getColor(this, R.color.primary_color));
                message2.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        CoreServices.instance.platformInvoker.openUrl("https://m.wallet.example/withdraw");
                        // Finishing right after opening the address leaves nothing of this screen
                        // to return to.
                        finish();
                    }

                });

                holoDialog.setPositiveButton(R.string.close, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        WithdrawActivity.this.finish();
                    }
                });

                // With cancelling turned off, back cannot dismiss the prompt, so the activity ends
                // only through the link or the Close button.
                holoDialog.setCancelable(false);
                return holoDialog;
            }
            default :
                // Any other id is handled by the base activity's dialogs.
                return super.buildDialog(id);
        }
    }
}
