package com.aldania.core.activity.everify;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Pred;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.AccountAgreementPostPacket;
import com.aldania.core.service.CoreServices;

import java.util.HashMap;

/**
 * Base screen for a legal agreement the user must accept. Subclasses supply the agreement type,
 * layout and title; the layout must hold the information_body WebView and the
 * webview_progress_layout view. The on* hooks let subclasses record each outcome.
 */
abstract public class AgreementVerifyActivity extends BaseActivity implements ILptServiceListener {
    AccountDataManager accountDataManager = null;
    View progressLayout;

    abstract public AgreementTypeEnum getAgreementType();

    abstract public int getLayoutResId();

    abstract public int getTitleResId();

    public void onAcceptAttempted() {}

    public void onAcceptFailed(HashMap<String, String> failure) {}

    public void onAcceptSucceeded() {}

    public void onPresentFailed() {}

    public void onPresentSucceeded() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);             //creates the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //removes application title.
        setContentView(getLayoutResId());
        // The right title-bar button is the accept action; pressing it posts Accepted for this
        // screen's agreement type.
        titleBar.setTitleAndRightText(getTitleResId(), R.string.registration_legal_agree);
        titleBar.setRightButtonClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The listener runs after onCreate has assigned the manager below, so by then it
                // sees the field's final value; when it is null the button does nothing.
                if (accountDataManager != null) {
                    onAcceptAttempted();
                    showProgressDialog(R.string.dialog_processing_msg);
                    accountDataManager.request(AgreementVerifyActivity.this, new AccountAgreementPostPacket(accountDataManager.sessionManager,
                            accountDataManager.accountId, getAgreementType(), AgreementStateEnum.Accepted), 113, 114);
                }
            }
        });

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        if (accountDataManager != null) {
            // Registration here is paired with removeListener in onDestroy, so results stop
            // arriving once the screen is gone.
            accountDataManager.addListener(this);
        }

        // Looked up after setContentView, because the lookup only works once the layout is
        // inflated.
        progressLayout = findViewById(R.id.webview_progress_layout);
    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
        if (accountDataManager != null) {
            accountDataManager.listeners.remove(this);
        }
    }

    /**
     * Reloads the agreement each time the screen comes to the front. Like onCreate, this checks
     * the manager for null.
     */
    public void onResume() {
        super.onResume();
        if (accountDataManager != null) {
            showProgressDialog(R.string.dialog_loading_msg);
            accountDataManager.loadAgreements(this);
        }
    }

    @Override
    public final void onServiceEvent(final int group, final int event, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (group == 40) {
                    if (event == 113) { // agreement accepted
                        dismissProgressDialog();
                        // The server took the acceptance: the cached list now records it, so the
                        // manager reports this agreement type as accepted.
                        markAccepted(getAgreementType());
                        // A success event alone is not enough; the flow advances only when the
                        // manager also reports this agreement type as accepted. Otherwise the
                        // dialog closes and the screen stays.
                        if (accountDataManager != null && accountDataManager.isAgreementAccepted(getAgreementType())) {
                            onAcceptSucceeded();
                            // A screen that already answered its caller and is finishing neither
                            // advances a flow nor toasts.
                            if (isFinishing()) {
                                return;
                            }
                            if (CoreServices.instance.featureFlowManager.currentFlow != null) {
                                // advanceFlow starts the next screen and finishes this one.
                                CoreServices.instance.featureFlowManager.advanceFlow(AgreementVerifyActivity.this);
                            } else {
                                Toast.makeText(AgreementVerifyActivity.this, "Wow, current feature flow didn't exist", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (event == 114) { // accepting the agreement failed
                        dismissProgressDialog();
                        HashMap<String, String> failure = new HashMap<String, String>();
                        failure.put("errorCodes", GdcResponse.getErrorCodesString(data instanceof GdcResponse ? (GdcResponse) data : null));
                        onAcceptFailed(failure);
                        if (isFinishing()) {
                            return;
                        }
                        Toast.makeText(AgreementVerifyActivity.this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                    } else if (event == 111) { // agreements loaded
                        dismissProgressDialog();
                        // Get the agreements from the packet cache;
                        GDArray<AccountAgreementFields> agreementList = AccountAgreementGetPacket.cache.get();
                        // A missing list leads to a restart from the root screen, while a list
                        // without a URL only shows a toast.
                        if (agreementList != null) {
                            // Takes the first agreement whose type matches this screen's type. If
                            // none matches, it is handled like a missing URL.
                            AccountAgreementFields agreement = agreementList.findFirst(new Pred<AccountAgreementFields>() {
                                @Override
                                public boolean test(AccountAgreementFields item) {
                                    return item.AgreementType == getAgreementType();
                                }
                            });
                            // Set WebView for the agreement document;
                            if (agreement != null && agreement.AgreementURL != null) {
                                // Make PDF Viewable.
                                String url = agreement.AgreementURL;
                                WebView webView = (WebView) findViewById(R.id.information_body);
                                webView.setWebViewClient(new AgreementWebClient(AgreementVerifyActivity.this));
                                WebSettings settings = webView.getSettings();
                                settings.setJavaScriptEnabled(true);
                                settings.setLoadWithOverviewMode(true);
                                settings.setUseWideViewPort(true);
                                // The WebView does not render PDFs inline, so a URL ending in .pdf
                                // is wrapped in the Google Docs viewer. The check is
                                // case-sensitive, so ".PDF" is loaded directly.
                                if (url.endsWith(".pdf")) {
                                    // Use Google Docs viewer to view PDF
                                    url = "https://docs.google.com/gview?embedded=true&url=" + url;
                                }
                                webView.loadUrl(url);
                                onPresentSucceeded();
                            } else {
                                // Can't get agreement url, show error message;
                                onPresentFailed();
                                Toast.makeText(AgreementVerifyActivity.this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Can't get agreement list.
                            onPresentFailed();
                            Toast.makeText(AgreementVerifyActivity.this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                            RootActivity.relaunchRoot(AgreementVerifyActivity.this, null);
                        }
                    } else if (event == 112) { // loading the agreements failed
                        dismissProgressDialog();
                        onPresentFailed();
                        Toast.makeText(AgreementVerifyActivity.this, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
                        // A failed load closes the screen, while a failed accept (event 114)
                        // leaves it open for another try, unless the screen answered its caller.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Records the accepted state in the cached agreement list, adding the agreement when the list
     * does not hold it yet.
     */
    static void markAccepted(final AgreementTypeEnum type) {
        GDArray<AccountAgreementFields> agreements = AccountAgreementGetPacket.cache.get();
        if (agreements == null) {
            return;
        }
        AccountAgreementFields agreement = agreements.findFirst(new Pred<AccountAgreementFields>() {
            @Override
            public boolean test(AccountAgreementFields item) {
                return item.AgreementType == type;
            }
        });
        if (agreement != null) {
            agreement.AgreementState = AgreementStateEnum.Accepted;
        } else {
            agreements.add(new AccountAgreementFields(AgreementStateEnum.Accepted, type));
        }
    }

    /**
     * Shows a loading indicator while a page loads and hides the WebView until the page finishes.
     */
    final class AgreementWebClient extends WebViewClient {
        final AgreementVerifyActivity activity;

        private AgreementWebClient(AgreementVerifyActivity instance) {
            activity = instance;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading(View.VISIBLE);
            view.setVisibility(View.GONE);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            view.setVisibility(View.VISIBLE);
            showLoading(View.GONE);
        }

        private void showLoading(int visibility) {
            // Sets the inner loading view and its container together, so both are shown or hidden
            // as one.
            activity.progressLayout.findViewById(R.id.layout_search_loading).setVisibility(visibility);
            activity.progressLayout.setVisibility(visibility);
        }
    }
}
