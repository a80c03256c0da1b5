/*
 * Shows one transfer passed as a serializable extra and offers cancelling it while it is pending.
 * The cancel request is answered through onServiceEvent on the UI thread. Event 172 closes the
 * screen with RESULT_OK, and 173 shows the cancel-failed dialog. The screen listens to the gateway
 * from onCreate until onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;

/**
 * Detail of one bank pull from the history list. A pending transfer can be cancelled here; a
 * successful cancel returns RESULT_OK so the history reloads (request 233).
 */
public class ACHPullViewTransferActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Must be in the starting intent: onCreate reads its fields to fill every text view.
     */
    public ACHTransfer transfer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_view_transfer);
        titleBar.setTitle(R.string.bank_transfer);

        transfer = (ACHTransfer) getIntent().getSerializableExtra("intent_extra_ach_pull_transfer");
        ((TextView) findViewById(R.id.text_ach_pull_view_amount)).setText(LptUtil.formatMoney(transfer.amount));
        ((TextView) findViewById(R.id.text_ach_pull_view_bank)).setText(transfer.bankname + " " + (transfer.bankaccountnumber == null ? "" : transfer.bankaccountnumber));
        ((TextView) findViewById(R.id.text_ach_pull_view_status)).setText(String.valueOf(transfer.transferstatus));
        ((TextView) findViewById(R.id.text_ach_pull_view_date)).setText((transfer.expecteddeliverydate == null ? "" : transfer.expecteddeliverydate));

        View cancelButton = findViewById(R.id.btn_ach_pull_view_cancel);
        // Only a pending transfer can still be cancelled.
        if (transfer.transferstatus == ACHPullTransferStatusEnum.Pending) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog(R.string.dialog_processing_msg);
                    // transactionreferenceid identifies the transfer to cancel; the answer arrives
                    // as event 172 or 173.
                    GatewayAPIManager.getInstance().cancelAchTransfer(transfer.transactionreferenceid, ACHPullViewTransferActivity.this);
                }
            });
        } else {
            // Hidden rather than disabled, so a transfer in any other status shows no cancel
            // action.
            cancelButton.setVisibility(View.GONE);
        }
        // No click can run before onCreate returns, so registering last still catches every cancel
        // answer.
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public Dialog buildDialog(int id) {
        // Every id gets the same cancel-failed message; 173 is the only id this screen shows.
        return HoloDialog.createWithButtonRes(this, getString(R.string.ach_pull_detail_cancel_false), R.string.ok);
    }

    @Override
    public void onServiceEvent(final int serviceId, final int eventId, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serviceId != 201) {
                    return;
                }
                if (eventId == 172) {
                    dismissProgressDialog();
                    // RESULT_OK is returned only after a confirmed cancel; leaving with Back gives
                    // the opener RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                } else if (eventId == 173) {
                    dismissProgressDialog();
                    showAlertDialog(173);
                }
            }
        });
    }
}
