/*
 * Lets the user act on a check deposit that is on hold. It reads the funds-available time and
 * transaction reference from the starting intent, shows when the funds become available, and
 * offers to continue or to cancel the deposit. Either button stores the choice in holdAction,
 * shows a progress dialog, expires the pending-transactions cache and sends a
 * CheckHoldUpdatePacket. Events 63 and 64 of service type 40 close that dialog and show dialog
 * 1919 or 1920, whose text depends on holdAction. Pressing OK on either dialog sets RESULT_OK and
 * finishes.
 */
package com.aldania.core.activity.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.CheckHoldUpdatePacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransactionCheckHoldActivity extends BaseActivity
{
    /**
     * 0 is the default from getLongExtra and means no date was supplied.
     */
    public long availableDateMillis;
    public String referenceId;
    public TextView explainText;
    /**
     * buildDialog reads this to choose the message, so both click handlers set it before sending
     * the request.
     */
    public int holdAction = 0;
    public AccountDataManager accountDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setLayoutWithType(R.layout.activity_transaction_check_hold, 4);

        Intent intent = getIntent();
        this.availableDateMillis = intent.getLongExtra("check_funds_available",0);
        this.referenceId = intent.getStringExtra("transaction_reference_id");
        this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        TextView explainText = (TextView) findViewById(R.id.explain_txt);
        this.explainText = explainText;

        // A zero time shows the no-date text instead of formatting the epoch.
        if (this.availableDateMillis == 0)
        {
            explainText.setText(this.getString(R.string.check_hold_available_no_date));
        }
        else
        {
            Date availableDate = new Date(this.availableDateMillis);
            // Locale.US keeps month names in English whatever the device language is.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            explainText.setText(this.getString(R.string.check_hold_available, dateFormatter.format(availableDate)));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters so the manager stops delivering events to a destroyed screen.
        accountDataManager.removeListener(this);
    }

    public void onCloseClick(View view)
    {
        onBackPressed();
    }

    public void onCancelDepositClick(View view)
    {
        this.holdAction = 2;
        showProgressDialog(R.string.dialog_loading_msg);
        // The cache is expired before the update so that a later pending-transactions request does
        // not reuse the result from before the change.
        PendingTransactionsPacket.cache.expire();
        // 63 and 64 are the two event values that onServiceEvent turns into the result dialogs.
        accountDataManager.sendRequest(this, new CheckHoldUpdatePacket(accountDataManager.session, this.referenceId, this.holdAction), 63, 64);
    }

    public void onContinueClick(View view)
    {
        // 1 marks continuing the deposit, as 2 marks cancelling it in onCancelDepositClick.
        this.holdAction = 1;
        showProgressDialog(R.string.dialog_loading_msg);
        PendingTransactionsPacket.cache.expire();
        accountDataManager.sendRequest(this, new CheckHoldUpdatePacket(accountDataManager.session, this.referenceId, this.holdAction), 63, 64);
    }

    @Override
    public void onServiceEvent(final int serviceType, final int eventType, final Object data)
    {
        // The dialogs are shown from the UI thread, whatever thread delivers the event.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                 if (serviceType == 40)
                 {
                     if (eventType == 63)
                     {
                         dismissProgressDialog();
                         // 1919 and 1920 are the ids that buildDialog switches on.
                         showAlertDialog(1919);
                     }
                     else if (eventType == 64)
                     {
                         dismissProgressDialog();
                         showAlertDialog(1920);
                     }
                 }
            }
        });
    }

    @Override
    public Dialog buildDialog(int id)
    {
        switch (id)
        {
            case 1919:
            {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_pop_success);
                // holdAction 1 gets the submit text, and any other value, such as 2, gets the
                // cancel text.
                if (this.holdAction == 1) {
                    dialog.setMessageRes(R.string.check_submit_hold_success);
                } else {
                    dialog.setMessageRes(R.string.check_cancel_hold_success);
                }
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Only the success dialog adds check_hold_processed, so the caller can
                        // tell success from failure even though both return RESULT_OK.
                        intent.putExtra("check_hold_processed", true);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
                // Not cancelable, so OK is the only way out, and it always finishes the screen.
                dialog.setCancelable(false);
                return dialog;
            }
            case 1920:
            {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_alert);
                if (this.holdAction == 1)
                {
                    dialog.setMessageRes(R.string.check_submit_hold_failed);
                } else {
                    dialog.setMessageRes(R.string.check_cancel_hold_failed);
                }
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Failure also reports RESULT_OK, but its intent carries no extras.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                dialog.setCancelable(false);
                return dialog;
            }
            default:
                // Ids other than 1919 and 1920 get no dialog.
                return null;
        }
    }
}
