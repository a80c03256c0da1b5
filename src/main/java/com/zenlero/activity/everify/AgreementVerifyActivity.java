package com.zenlero.activity.everify;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.res.IdRes;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.data.gdc.AccountAgreementFields;
import com.zenlero.data.gdc.enums.AgreementStateEnum;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.Pred;
import com.zenlero.flow.FeatureFlow;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.AccountAgreementGetPacket;
import com.zenlero.service.CoreServices;

/**
 * Base screen for a legal agreement the user must accept. Subclasses supply the agreement type,
 * layout and title; the layout must hold the information_body WebView and the
 * webview_progress_layout view.
 */
abstract public class AgreementVerifyActivity extends BaseActivity implements ILptServiceListener {
    AccountDataManager accountDataManager = null;
    View progressLayout;

    abstract public AgreementTypeEnum getAgreementType();

    abstract public int getLayoutId();

    abstract public int getTitleResource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);             //creates the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //removes application title.
        setContentView(getLayoutId());
        // The right title-bar button is the accept action; pressing it posts Accepted for this
        // screen's agreement type.
        titleBar.setTitleWithRightButton(getTitleResource(),StringRes.registration_legal_agree, false);
        titleBar.setRightButtonClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The listener runs after onCreate has assigned the manager below, so by then it
                // sees the field's final value; when it is null the button does nothing.
                if (accountDataManager != null) {
                    showProgressDialog(StringRes.dialog_processing_msg);
                    accountDataManager.postAccountAgreement(AgreementVerifyActivity.this, getAgreementType(), AgreementStateEnum.Accepted);
                }
            }
        });

        accountDataManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
        if (accountDataManager != null) {
            // Registration here is paired with removeListener in onDestroy, so results stop
            // arriving once the screen is gone.
            accountDataManager.addListener(this);
        }

        // Looked up after setContentView, because the lookup only works once the layout is
        // inflated.
        progressLayout = findViewById(IdRes.webview_progress_layout);
    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
    }

    /**
     * Reloads the agreement each time the screen comes to the front. Unlike onCreate, this does
     * not check the manager for null.
     */
    protected void onResume() {
        super.onResume();
        showProgressDialog(StringRes.dialog_loading_msg);
        accountDataManager.loadAccountAgreement(this);
    }

    @Override
    public final void onServiceResult(final int group, final int event, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (group == 40) {
                    if (event == 113) { // agreement accepted
                        hideProgressDialog();
                        // A success event alone is not enough; the flow advances only when the
                        // manager also reports this agreement type as accepted. Otherwise the
                        // dialog closes and the screen stays.
                        if (accountDataManager != null && AccountDataManager.isAgreementAccepted(getAgreementType())) {
                            FeatureFlow flow = CoreServices.instance.flowManager.currentFlow;
                            if (flow != null) {
                                flow.navigate(AgreementVerifyActivity.this, null);
                                finish();
                            } else {
                                Toast.makeText(AgreementVerifyActivity.this, "Wow, current feature flow didn't exist", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (event == 114) { // accepting the agreement failed
                        hideProgressDialog();
                        Toast.makeText(AgreementVerifyActivity.this, StringRes.generic_error_msg, Toast.LENGTH_LONG).show();
                    } else if (event == 111) { // agreements loaded
                        hideProgressDialog();
                        // Get the agreements from the packet cache;
                        GDArray<AccountAgreementFields> agreementList = AccountAgreementGetPacket.cache.get();
                        // A missing list leads to a restart from the root screen, while a list
                        // without a URL only shows a toast.
                        if (agreementList != null) {
                            // Takes the first agreement whose type matches this screen's type. If
                            // none matches, the result is used below without a null check.
                            AccountAgreementFields agreement = agreementList.findFirst(new Pred<AccountAgreementFields>() {
                                @Override
                                public boolean test(AccountAgreementFields item) {
                                    return item.AgreementType == getAgreementType();
                                }
                            });
                            // Set WebView for the agreement document;
                            if (agreement.AgreementURL != null) {
                                // Make PDF Viewable.
                                String url = agreement.AgreementURL;
                                WebView webView = (WebView) findViewById(IdRes.information_body);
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
                            } else {
                                // Can't get agreement url, show error message;
                                Toast.makeText(AgreementVerifyActivity.this, StringRes.generic_error_msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Can't get agreement list.
                            Toast.makeText(AgreementVerifyActivity.this, StringRes.generic_error_msg, Toast.LENGTH_LONG).show();
                            RootActivity.restart(AgreementVerifyActivity.this);
                        }
                    } else if (event == 112) { // loading the agreements failed
                        hideProgressDialog();
                        Toast.makeText(AgreementVerifyActivity.this, StringRes.generic_error_msg, Toast.LENGTH_LONG).show();
                        // A failed load closes the screen, while a failed accept (event 114)
                        // leaves it open for another try.
                        finish();
                    }
                }
            }
        });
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
            activity.progressLayout.findViewById(IdRes.layout_search_loading).setVisibility(visibility);
            activity.progressLayout.setVisibility(visibility);
        }
    }
}
