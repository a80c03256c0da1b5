/*
 * Shows the MRDC introduction screen and marks it as seen in user state as soon as it is created.
 * Get Started asks the gateway for eligibility. The reply reaches onServiceEvent on the UI thread,
 * which either starts the MRDC flow and finishes this screen or shows an alert. Alerts are
 * requested by id through showAlertDialog and built in buildDialog. The FAQ opens in an in-app web
 * view, either from the screen or from inside a dialog.
 */
package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetMrdcEligibilityResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.MrdcEligibilityStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.service.CoreServices;

import analytics.ErrorEventLogger;

import java.util.HashMap;

public class DepositCheckLandingActivity extends BaseActivity {
    /**
     * These ids only link onServiceEvent to buildDialog; each selects which dialog content gets
     * built.
     */
    private static final int MRDC_PRE_REQUISITES_NOT_MET = 2205;
    private static final int MRDC_GET_PRE_REQUISITES_FAILED = 2206;

    /**
     * Passing false for the redirect extra keeps the FAQ inside WebViewActivity.
     */
    public final void openFaqWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", getString(R.string.mrdc_faq_url));
        startActivity(intent);
    }

    @Override
    public void onServiceEvent(final int eventType, final int result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs for every event, so the progress dialog shown by onGetStarted is closed
                // whatever the outcome.
                dismissProgressDialog();
                switch (eventType) {
                    // gateway events
                    case 201:
                        switch (result) {
                            // Failure reply: the error is logged before the generic failure dialog
                            // is shown.
                            case 103:
                                HashMap errorParams = new HashMap();
                                ErrorEventLogger.logErrorEvent((GdcResponse) data,
                                        errorParams,
                                        "context.prop.server_errorcode",
                                        "mrdc.state.getEligibilityFailed",
                                        errorParams);
                                showAlertDialog(MRDC_GET_PRE_REQUISITES_FAILED);
                                break;
                            // Only PreRequisitesNotMet keeps the user here with an explanation.
                            // Every other status is passed on to startMrdcFlow, and finish removes
                            // this screen from the back stack.
                            case 102:
                                MrdcEligibilityStatusEnum eligibilityStatus = ((GetMrdcEligibilityResponse) data).eligibilitystatus;
                                if (eligibilityStatus == MrdcEligibilityStatusEnum.PreRequisitesNotMet) {
                                    showAlertDialog(MRDC_PRE_REQUISITES_NOT_MET);
                                } else {
                                    CoreServices.instance.featureFlowManager.startMrdcFlow(DepositCheckLandingActivity.this, eligibilityStatus);
                                    finish();
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }

    public void onClickDialogFAQ(View v) {
        dismissAlertDialog();
        openFaqWebView();
    }

    public void onClickFAQ(View view) {
        openFaqWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar for this screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        setContentView(R.layout.activity_deposit_check_landing);
        // mark as seen once screen is opened
        titleBar.setTitle(R.string.deposit_check_landing_header);
        // Set on every creation, whether or not the user goes on to tap Get Started.
        CoreServices.getUserState().setHasSeenDepositCheckLandingScreen(true);

        ei.H("mrdc.state.introShown", null);
        // Removed again in onDestroy.
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    public void onGetStarted(View v) {
        showProgressDialog(R.string.loading);
        // The reply arrives as event 201 with result 102 or 103.
        GatewayAPIManager.getInstance().mrdcGetEligibility(DepositCheckLandingActivity.this);
    }

    @Override
    public Dialog buildDialog(int id) {
        final HoloDialog builder = new HoloDialog(this);
        switch (id) {
            case MRDC_PRE_REQUISITES_NOT_MET:
                ei.H("mrdc.state.preReqNotMetShown", null);

                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.item_mrdc_deposit_pre_requistes_not_met, null);
                TextView para2 = (TextView) view.findViewById(R.id.mrdc_pre_req_not_met_para2);
                // Html.fromHtml renders the markup in the string resource; the step is skipped if
                // the inflated layout lacks that view.
                if (para2 != null) {
                    para2.setText(Html.fromHtml(getString(R.string.mrdc_pre_req_not_met_para2)));
                }
                builder.pickListScroll.setVisibility(View.VISIBLE);
                builder.pickListLayout.addView(view);
                builder.messageText.setPadding(0, 0, 0, 0);
                break;

            case MRDC_GET_PRE_REQUISITES_FAILED:
                builder.setMessagesRes(R.string.gateway_generic_error, R.string.gateway_generic_error_msg);
                break;
        }
        // Back and outside taps cannot close the dialog, so OK is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        return builder;
    }
}
