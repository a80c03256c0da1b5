/*
 * Sends the transfer planned on the previous screen. onCreate reads the detail and linked account
 * from the intent. The fragment shows the detail once the screen starts, and the confirm button
 * calls submit. submit shows a progress dialog and picks the one-time or the schedule packet by
 * frequency type. Gateway answers reach onServiceEvent, which runs on the UI thread and opens
 * dialog 1 on success or the gateway's generic error on failure. The screen listens to the gateway
 * from onCreate until onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.clicks.EmailVerifyClickListener;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.ACHPullTransferRequest;
import com.aldania.core.data.gateway.CreateACHScheduleRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.ach.ACHPullTransferPacket;
import com.aldania.core.network.gateway.ach.CreateACHSchedulePacket;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Last step of a bank pull: shows the planned transfer in ACHPullTransferDetailFragment and sends
 * it, as a one-time transfer (events 174 and 175) or as a schedule (176 and 177). The success
 * dialog leads to the bank transfer dashboard with the linked account.
 */
public class ACHPullScheduleConfirmationActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Built by ACHPullTransferPlanActivity under the same extra key; submit reads amount, ids,
     * frequency, dates and memo from it.
     */
    public ACHTransferDetailData detail;
    public ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount;
    public ACHPullTransferDetailFragment detailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_schedule_confirmation);
        titleBar.setTitle(R.string.ach_pull_confirm_title);

        detail = getIntent().getParcelableExtra("intent_extra_ach_transfer_detail");
        linkedAccount = getIntent().getParcelableExtra("intent_extra_ach_pull_add_account_content_result");

        detailFragment = new ACHPullTransferDetailFragment();
        // commitNow attaches the fragment before onStart calls showTransferDetails on it; allowing
        // state loss avoids the exception a commit after saved state would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, detailFragment).commitNowAllowingStateLoss();

        // Registered before the button can be pressed, so no answer to submit is missed.
        GatewayAPIManager.getInstance().addListener(this);
        findViewById(R.id.btn_ach_pull_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // the detail fragment's views exist once the screen has started
        detailFragment.showTransferDetails(detail, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    public final void submit() {
        showProgressDialog(R.string.dialog_processing_msg);
        // The detail carries the amount as formatted text, so it is parsed back to whole pennies
        // before a Money is built.
        Money amount = Money.fromPennies(LptUtil.parsePennies(detail.getAmount()));
        // Only the one-time type uses the transfer packet; every other frequency type becomes a
        // schedule.
        if (detail.getFrequencytype() == CreateACHSchedulePacket.SCHEDULE_TYPE_ONE_TIME) {
            ACHPullTransferRequest request = new ACHPullTransferRequest(amount, detail.getAccountreferenceid(), detail.getVerificationid());
            // 174 and 175 are the success and failure events onServiceEvent waits for on this
            // packet.
            GatewayAPIManager.getInstance().request(this, new ACHPullTransferPacket(SessionManager.instance, request), 174, 175);
        } else {
            CreateACHScheduleRequest request = new CreateACHScheduleRequest();
            // The schedule request takes the amount as plain text rather than a Money.
            request.amount = amount.toPlainString();
            request.accountreferenceid = detail.getAccountreferenceid();
            request.verificationid = detail.getVerificationid();
            request.frequencytype = detail.getFrequencytype();
            request.startdate = isoDate(detail.getStartdate());
            // The plan screen sets no end date; isoDate turns a missing value into null.
            request.enddate = isoDate(detail.getEnddate());
            request.memo = detail.getMemo();
            GatewayAPIManager.getInstance().request(this, new CreateACHSchedulePacket(request), 176, 177);
        }
    }

    /** The screens show dates as "MMM dd, yyyy"; the gateway takes "yyyy-MM-dd". */
    static String isoDate(String shown) {
        // Null or empty input, and text parseDate cannot read, both give null instead of an
        // exception.
        if (LptUtil.isNullOrEmpty(shown)) {
            return null;
        }
        Date date = LptUtil.parseDate(shown, "MMM dd, yyyy");
        // Locale.US keeps the output in ASCII digits whatever the device locale.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    @Override
    public Dialog buildDialog(int id) {
        switch (id) {
            // Dialog 1 reports success and cannot be cancelled, so the user leaves it only through
            // OK and its listener.
            case 1: {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setMessageRes(R.string.ach_pull_confirm_success);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new EmailVerifyClickListener(this, dialog));
                return dialog;
            }
            // Any other id gets the generic error message.
            default:
                return HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
        }
    }

    @Override
    public void onServiceEvent(final int serviceId, final int eventId, final Object data) {
        // Dialog and progress work is posted to the UI thread because the gateway may call back
        // from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events from any other service id are ignored.
                if (serviceId != 201) {
                    return;
                }
                switch (eventId) {
                    // One-time and schedule successes end in the same dialog.
                    case 174:
                    case 176:
                        dismissProgressDialog();
                        showAlertDialog(1);
                        break;
                    case 175:
                    case 177:
                        dismissProgressDialog();
                        // For both failure events the payload is cast to GdcResponse to build the
                        // message.
                        LptNetworkErrorMessage.showGenericError(ACHPullScheduleConfirmationActivity.this, (GdcResponse) data);
                        break;
                }
            }
        });
    }
}
