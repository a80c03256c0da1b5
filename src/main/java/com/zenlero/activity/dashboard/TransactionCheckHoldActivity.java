/*
 * Shows a check-hold notice over a see-through background, saying when the deposit's funds become
 * available. The user either accepts the hold or cancels the deposit. Each button records the
 * choice in holdAction, shows a progress dialog and asks the account data manager to process the
 * hold for the transaction's reference id. Service 40 events 63 and 64 hide the progress dialog
 * and present dialog 1 or 2. createDialog picks the message from holdAction, and the dialogs' OK
 * handlers set the result and finish.
 */
package com.zenlero.activity.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.AbstractTitleBar$HeaderType;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.service.CoreServices;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionCheckHoldActivity extends BaseActivity implements ILptServiceListener {

    AccountDataManager accountDataManager;
    TextView explainText;
    /**
     * Milliseconds since the epoch; 0 means no date is known, and 0 is also the value when the
     * extra is missing.
     */
    long checkFundsAvailable;
    String transactionReferenceId;
    /**
     * Read by createDialog; any value other than 1, including the starting 0, picks the
     * cancel-deposit messages.
     */
    private int holdAction = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the screen underneath show around the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setupLayout(LayoutIds.activity_transaction_check_hold, AbstractTitleBar$HeaderType.NONE);

        // collecting the params passed with the intent
        Intent intent = getIntent();
        checkFundsAvailable = intent.getLongExtra("check_funds_available", 0);
        transactionReferenceId = intent.getStringExtra("transaction_reference_id");

        accountDataManager = CoreServices.instance.userDataManager.getAccountDataManager();
        // Paired with removeListener in onDestroy.
        accountDataManager.addListener(this);

        explainText = (TextView) findViewById(IdRes.explain_txt);
        // 0 selects the text with no date; any other value is formatted into the message.
        if (checkFundsAvailable == 0) {
            explainText.setText(getString(StringRes.check_hold_available_no_date));
        } else {
            Date convertedDate = new Date(checkFundsAvailable);
            // No locale is given, so the month name follows the device language, unlike the
            // statement list, which is fixed to US English.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            // The formatted date fills the string resource's format argument.
            explainText.setText(getString(StringRes.check_hold_available, sdf.format(convertedDate)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    @Override
    protected final Dialog createDialog(int id) {
        HoloDialog dialog = new HoloDialog(this);
        // Id 1 builds the success dialog and id 2 the failure dialog; any other id gives null.
        switch (id) {
            // request succeeded
            case 1:
                dialog.setIcon(DrawableResources.ic_pop_success);
                // holdAction must already be set by a button handler here, since it selects
                // between the submit and cancel texts.
                if (holdAction == 1) {
                    dialog.setMessage(StringRes.check_submit_hold_success);
                } else {
                    dialog.setMessage(StringRes.check_cancel_hold_success);
                }

                dialog.setPositiveButton(StringRes.okay, new TransactionCheckHoldActivity$1(this, dialog));
                // Not cancelable, so only the OK button closes the dialog, and only it sets the
                // result and finishes.
                dialog.setCancelable(false);
                return dialog;
            // request failed
            case 2:
                dialog.setIcon(DrawableResources.ic_alert);
                if (holdAction == 1) {
                    dialog.setMessage(StringRes.check_submit_hold_failed);
                } else {
                    dialog.setMessage(StringRes.check_cancel_hold_failed);
                }

                dialog.setPositiveButton(StringRes.okay, new TransactionCheckHoldActivity$2(this, dialog));
                dialog.setCancelable(false);
                return dialog;
        }
        return null;
    }

    /**
     * when user presses close button
     *
     * @param v
     */
    public void onCloseClick(View v) {
        // Goes through normal back handling, so no result is set here and the caller gets the
        // Activity default, RESULT_CANCELED.
        onBackPressed();

    }

    /**
     * when user presses continue button
     *
     * @param v
     */
    public void onContinueClick(View v) {
        // changing the holdaction to 1 ... as 1 -> accept check
        holdAction = 1;

        // api call to confirm check hold
        showProgressDialog(StringRes.dialog_loading_msg);
        // The progress dialog stays up until event 63 or 64 arrives and hides it.
        accountDataManager.processCheckHold(this, transactionReferenceId, holdAction);
    }

    /**
     * when user presses cancel button
     *
     * @param v
     */
    public void onCancelDepositClick(View v) {
        //changing the hold action to 2..... 2-> decline the check
        holdAction = 2;

        // api call to cancel check hold
        showProgressDialog(StringRes.dialog_loading_msg);
        // Same request as the continue button; only the action value 2 differs.
        accountDataManager.processCheckHold(this, transactionReferenceId, holdAction);

    }

    @Override
    public final void onServiceResult(final int serviceId, final int eventId, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service 40 is handled; other events leave the progress dialog showing.
                if (serviceId == 40) {
                    // check hold request succeeded
                    if (eventId == 63) {
                        hideProgressDialog();
                        presentDialog(1);
                    // check hold request failed
                    } else if (eventId == 64) {
                        hideProgressDialog();
                        presentDialog(2);
                    }
                }
            }
        });
    }

}
