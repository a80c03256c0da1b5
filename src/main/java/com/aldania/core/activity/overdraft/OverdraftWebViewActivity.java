/*
 * Extends the generic web view by intercepting notifyResult. When a redirect is reported and the
 * intent marks the page as the agreement, it shows a progress dialog and sends an
 * UpdateOverdraftOptInPacket, naming 208 and 209 as the success and failure events. In that case
 * the base handling is skipped; for every other page it runs unchanged. Results arrive through
 * onServiceEvent: 208 opens the opt-in success screen and finishes, and 209 shows dialog 1904,
 * whose OK closes this screen too.
 */
package com.aldania.core.activity.overdraft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.UpdateOptInRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.overdraft.UpdateOverdraftOptInPacket;

/**
 * Web view for the overdraft pages. Opened as the agreement ("intent_extra_overdraft_is_agreement"),
 * reaching an exit URL means the user accepted it: the opt-in is sent, and on success the opt-in
 * success screen follows. Any other page just closes on exit.
 */
public class OverdraftWebViewActivity extends WebViewActivity
{
    /**
     * Passed to request as the success and failure event ids and matched again in onServiceEvent,
     * so both sides must use these same constants.
     */
    public static final int EVENT_OPT_IN_SUCCESS = 208;
    public static final int EVENT_OPT_IN_FAILED = 209;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Gateway results reach only registered listeners.
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public void notifyResult(boolean redirect, String url)
    {
        // The extra defaults to false, so a web view opened without it never sends an opt-in; a
        // redirect alone is not enough.
        if (redirect && getIntent().getBooleanExtra("intent_extra_overdraft_is_agreement", false)) {
            showProgressDialog(R.string.dialog_processing_msg);
            GatewayAPIManager.getInstance().request(this, new UpdateOverdraftOptInPacket(new UpdateOptInRequest(true, "11")),
                EVENT_OPT_IN_SUCCESS, EVENT_OPT_IN_FAILED);
            // Returning skips super.notifyResult, so the agreement page is not closed by the base
            // class. It closes only through the success path or the error dialog.
            return;
        }
        super.notifyResult(redirect, url);
    }

    @Override
    public void onServiceEvent(final int serviceType, final int eventType, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events of other service types are ignored, and so are event ids other than 208
                // and 209.
                if (serviceType != 201) {
                    return;
                }
                if (eventType == EVENT_OPT_IN_SUCCESS) {
                    // Dismissed before starting the next screen so the progress dialog does not
                    // outlive this activity.
                    dismissProgressDialog();
                    startActivity(new Intent(OverdraftWebViewActivity.this, OverdraftOptInSuccessActivity.class));
                    finish();
                } else if (eventType == EVENT_OPT_IN_FAILED) {
                    dismissProgressDialog();
                    showAlertDialog(1904);
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int id)
    {
        if (id == 1904) {
            final HoloDialog dialog = new HoloDialog(this);
            dialog.setIconResource(R.drawable.ic_alert);
            dialog.setMessageRes(R.string.generic_error_msg);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // OK also finishes, so a failed opt-in leaves the agreement page rather than
                    // keeping it open.
                    finish();
                }
            });
            return dialog;
        }
        return super.buildDialog(id);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration in onCreate; without it the singleton would keep calling
        // onServiceEvent on a destroyed activity.
        GatewayAPIManager.getInstance().listeners.remove(this);
    }
}
