/*
 * Runs bank linking in a WebView. onCreate turns on scripts and DOM storage, attaches
 * ACHPullWebClient and requests a link token (events 168 and 169). The token is then appended to
 * the page address and the page is loaded. The gateway's answers reach onServiceEvent, which runs
 * on the UI thread. Linking ends in onLinkFinished: it either returns the account as a result or
 * records it for the next flow step. notifyResult closes the screen when the page is left.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.flow.FlowRouter;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.GetACHLinkTokenResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.webview.ACHPullWebClient;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.flow.IntentWrapper;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.ach.GetACHLinkTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * Hosts the bank-linking page. It asks the gateway for a link token, opens the page with it, and
 * hears back through ACHPullWebClient: a "connected" link is turned into a link-accounts request
 * (events 164 and 165), whose linked account ends the screen. Opened from the accounts screen
 * (entrance 1) it returns the account as its result; inside the bank pull flow it moves on to the
 * next flow step with the account.
 */
public class ACHPullWebViewActivity extends BaseActivity
        implements ACHPullWebClient.IPlaidDataListener, GDWebClient.AttachView, ILptServiceListener {

    /** Entrance: 1 from the accounts screen; 2 finishes at once on "connected"; 0 in a flow. */
    public int mode;
    /** Selects the alternate link provider for the link-accounts request. */
    public boolean isAlternateProvider;
    public WebView webView;
    /**
     * Its visibility changes only through setLoadingVisibility, which the web client calls.
     */
    public View progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_pull_web_view);
        titleBar.setTitle(R.string.bank_transfer);

        // Without the extra the entrance is 0, the flow case.
        mode = getIntent().getIntExtra("intent_extra_ach_pull_plaid_entrance", 0);
        isAlternateProvider = getIntent().getBooleanExtra("intent_extra_ach_pull_alternate_provider", false);

        progressLayout = findViewById(R.id.webview_progress_layout);
        webView = (WebView) findViewById(R.id.information_body);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The client reaches back into this activity through setLoadingVisibility, getHostContext
        // and notifyResult.
        webView.setWebViewClient(new ACHPullWebClient(this, false, false, this));

        GatewayAPIManager.getInstance().addListener(this);
        // The dialog stays up until the token answer, 168 or 169, closes it.
        showProgressDialog(R.string.dialog_loading_msg);
        GatewayAPIManager.getInstance().request(this, new GetACHLinkTokenPacket(), 168, 169);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    /**
     * Ends the linking. A success hands the linked account on, a failure shows why and keeps the
     * page so the user can try again.
     */
    public void onLinkFinished(boolean success, final ACHPullLinkedAccountsResponse.LinkedAccountItem account) {
        // Closes any progress dialog left from the link request, whether linking succeeded or not.
        dismissProgressDialog();
        if (!success) {
            // The id only reaches buildDialog, which gives every id the same generic error.
            showAlertDialog(1904);
            return;
        }
        // Entrances 1 and 2 return a result; without an account the result is still RESULT_OK but
        // lacks the extra, so the opener must cope with it missing.
        if (mode == 1 || mode == 2) {
            Intent data = new Intent();
            if (account != null) {
                data.putExtra("intent_extra_ach_pull_add_account_content_result", account);
            }
            setResult(RESULT_OK, data);
            finish();
        } else {
            FlowRouter flow = CoreServices.instance.featureFlowManager.currentFlow;
            // With no running flow or no account nothing is recorded, but the flow still advances.
            if (flow != null && account != null) {
                // The setter captures account and adds it, under the key the result path also
                // uses, to any intent it is applied to.
                flow.getOrCreateDecision(ACHPullWebViewActivity.class).extrasSetter = new IntentWrapper() {
                    @Override
                    public void applyExtras(Intent intent) {
                        intent.putExtra("intent_extra_ach_pull_add_account_content_result", account);
                    }
                };
            }
            // Advancing happens in both cases, so the flow never stalls on this screen after a
            // success.
            CoreServices.instance.featureFlowManager.advanceFlow(this);
        }
    }

    @Override
    public void onServiceEvent(final int serviceId, final int eventId, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serviceId != 201) {
                    return;
                }
                switch (eventId) {
                    case 168: {
                        dismissProgressDialog();
                        GetACHLinkTokenResponse response = (GetACHLinkTokenResponse) data;
                        // The page address comes from resources; the token is added as its only
                        // query parameter.
                        webView.loadUrl(getString(R.string.ach_pull_plaid_url) + "?token=" + response.LinkToken);
                        break;
                    }
                    case 169:
                        dismissProgressDialog();
                        showAlertDialog(1904);
                        break;
                    case 164: {
                        ACHPullLinkedAccountsResponse response = (ACHPullLinkedAccountsResponse) data;
                        ACHPullLinkedAccountsResponse.LinkedAccountItem account =
                                response != null && !LptUtil.isEmpty(response.linkedaccounts) ? response.linkedaccounts.get(0) : null;
                        onLinkFinished(true, account);
                        break;
                    }
                    case 165:
                        dismissProgressDialog();
                        // The message is built from the gateway response for this failure, unlike
                        // the token failure, which uses buildDialog.
                        HoloDialog.showIfActive(ACHPullWebViewActivity.this, HoloDialog.createWithMessage(ACHPullWebViewActivity.this,
                                LptNetworkErrorMessage.getAchPullPlaidLinkErrorMessage((GdcResponse) data, ACHPullWebViewActivity.this)));
                        break;
                }
            }
        });
    }

    @Override
    public android.app.Dialog buildDialog(int id) {
        return HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
    }

    @NonNull
    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        progressLayout.setVisibility(visibility);
    }

    /**
     * The page was left ("exit") without linking: the screen closes without a result.
     */
    @Override
    public void notifyResult(boolean isNav, String url) {
        // Both arguments are ignored; finishing without setResult gives the opener
        // RESULT_CANCELED.
        finish();
    }
}
