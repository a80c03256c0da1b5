/*
 * Shows four legal documents as web pages in a pager, one page at a time, with a row of dots
 * marking the current page and a title bar button that moves forward or, on the last page, submits
 * the registration. Forward swiping is allowed only while the current page has loaded without
 * error. A failed load shows a retry dialog and sets a static flag so that the next page change
 * reloads the page. A one-hour timer sends the user back to the card info screen and ends
 * registration. The state shared across the pieces is currentPage, furthestPage, submitting and
 * the pager's swipeLeftEnabled flag.
 */
package com.aldania.core.activity.ga.registration;

import app.callbacks.ClickRouter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.extension.ConditionalSwipeViewPager;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.webview.GDWebView;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.RegistrationCommonUtil;

import java.lang.ref.WeakReference;

public class GARegistrationLegalActivity extends BaseActivity {

    /**
     * Set when a page load fails and cleared by the next page change, which reloads the newly
     * selected page. It is static, so it is shared by every instance of this activity.
     */
    public static boolean pendingReload;
    /**
     * Registration state shared through CoreServices. This activity is added as a listener in
     * onCreate, which is how it receives submit results in onServiceEvent, and it is removed in
     * onDestroy.
     */
    public RegistrationDataManager dataManager;

    /**
     * Hidden until onDisagree shows it. While it is visible, the back key hides it before doing
     * anything else.
     */
    public View cancelButtonsLayout;

    public TextView continueButton;
    public TextView declineButton;
    public TextView comeBackLaterButton;

    public TextView instructionsText;
    public TextView feeSummaryText;
    public String currentTitle;

    public LegalPageAdapter pageAdapter;
    public ConditionalSwipeViewPager contentPager;
    /**
     * Index of the selected page, from 0 to 3. It is updated only in onPageSelected and drives the
     * title bar button, the dots and the title text.
     */
    public int currentPage = 0;
    /**
     * Highest page index reached so far; it never decreases. It lets onForward return to a page
     * already visited even when forward swiping is disabled.
     */
    public int furthestPage = 0;

    public LinearLayout dotLayout;
    /**
     * Blocks a second submit while one is in flight. Only service event 8 clears it; event 7
     * leaves it set.
     */
    public boolean submitting;
    public CountDownTimer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ga_registration_legal);

        dataManager = CoreServices.instance.registrationDataManager;
        dataManager.addListener(this);

        dotLayout = (LinearLayout)findViewById(R.id.legal_dot_layout);
        Context applicationContext = getApplicationContext();

        ImageView dot;
        // Builds one dot per page, four in all, to match LegalPageAdapter.getCount. onPageSelected
        // later indexes these children by page number.
        for (int i = 0; i < 4; i++) {
            dot = new ImageView(applicationContext);
            dot.setBackground(null);
            dot.setImageResource(R.drawable.ui_legal_dot_white);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // dpToPx(5) keeps the gap between dots the same physical size on every screen density.
            int padding = dpToPx(5);
            params.setMargins(padding, padding, padding, padding);


            dotLayout.addView(dot, params);
        }
        ((ImageView)dotLayout.getChildAt(0)).setImageResource(R.drawable.ui_legal_dot_blue);

        titleBar.setTitleAndRightText(R.string.registration_legal_title, R.string.continue_str);
        titleBar.setRightButtonClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Index 3 is the last page, where this button acts as Agree; on any earlier page
                // it moves forward.
                if (currentPage == 3) {
                    onAgree(v);
                } else {
                    onForward(v);
                }
            }
        });

        cancelButtonsLayout = findViewById(R.id.layout_cancel_btns);
        // Starts hidden; the decline options appear only after Disagree is pressed.
        cancelButtonsLayout.setVisibility(View.GONE);
        instructionsText = (TextView)findViewById(R.id.legal_instructions_txt);
        feeSummaryText = findViewById(R.id.tv_fee_summary);
        continueButton = (TextView)findViewById(R.id.continue_btn);
        declineButton = (TextView)findViewById(R.id.decline_btn);
        comeBackLaterButton = (TextView)findViewById(R.id.come_back_later_btn);

        // Button bindings
        continueButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                cancelButtonsLayout.setVisibility(View.GONE);
            }
        });
        comeBackLaterButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                exitRegistration(GARegistrationLegalActivity.this, true);
            }
        });
        declineButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // When isFirstStep is set, a confirmation dialog (id 2510) is shown first.
                // Otherwise the customer care screen is started and registration is ended with its
                // data reset.
                if (dataManager.isFirstStep) {
                    showAlertDialog(2510);
                } else {
                    // Push to call CS representative information
                    Intent intent = new Intent(GARegistrationLegalActivity.this, GARegistrationCallCustomerCareActivity.class);
                    intent.putExtra("registration_text_bold", true);
                    intent.putExtra("registration_error_1", R.string.registration_refund_failed_title);
                    intent.putExtra("registration_error_2", R.string.customer_care_number);
                    GARegistrationLegalActivity.this.startActivity(intent);
                    // startActivity is called before finish, so the customer care screen stays on
                    // screen after this activity closes.
                    exitRegistration(GARegistrationLegalActivity.this, true);
                }
            }
        });

        // Page 0 is already selected at start and onPageSelected ignores reselecting the same
        // page, so the notice for page 0 has to be set here.
        showTermsNotice(true);

        DisplayMetrics dis = getResources().getDisplayMetrics();
        int densityDpi = dis.densityDpi;
        // Low and medium density screens use the extra small text size; every other density uses
        // the small size. getDimension already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                float res_text_size_small = getResources().getDimension(R.dimen.text_size_extra_small);
                instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res_text_size_small);
                break;

            default:
                res_text_size_small = getResources().getDimension(R.dimen.text_size_small);
                instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res_text_size_small);
        }

        contentPager = findViewById(R.id.content_pager);
        pageAdapter = new LegalPageAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pageAdapter);
        contentPager.setOnPageChangeListener(pageChangeListener);
        currentPage = 0;
        furthestPage = 0;

        // Cancels any timer still held before a new one replaces it, so two countdowns never run
        // at once.
        cancelTimer();
        // 3600000 ms is 60 minutes. The 1000 ms tick interval has no effect because onTick does
        // nothing.
        timer = new GARegistrationLegalActivity.RegistrationTimer(3600000L, 1000L, this);
        timer.start();
    }

    /**
     * Countdown that fires once at the end. It holds a strong reference to the activity, so the
     * activity stays reachable until the timer is cancelled by cancelTimer or exitRegistration.
     */
    static class RegistrationTimer extends CountDownTimer {
        private final GARegistrationLegalActivity activity;

        public RegistrationTimer(long millisInFuture, long countDownInterval, GARegistrationLegalActivity regActivity) {
            super(millisInFuture, countDownInterval);
            this.activity = regActivity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Not reacting to onTick
        }

        @Override
        public void onFinish() {
            // if someone reaching this point means 60 min are passed
            Intent intentCardInfo = new Intent(this.activity, GARegistrationCardInfoActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP means that if the card info screen is already in the task,
            // every activity above it is closed and the task returns to it.
            intentCardInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentCardInfo.putExtra("registration_timeout_intent_extra", this.activity
                    .getString(R.string.registration_timeout_legal_agreement));
            this.activity.startActivity(intentCardInfo);
            // Reset registration information
            GARegistrationLegalActivity.exitRegistration(activity, true);
        }
    }

    /**
     * Shows the notice only when display is true and dataManager reports the phone as verified; in
     * every other case the text is hidden.
     */
    public final void showTermsNotice(boolean display){
        if (display && dataManager.isPhoneVerified) {
            feeSummaryText.setText(getString(R.string.registration_legal_terms_notice));
            feeSummaryText.setVisibility(View.VISIBLE);
        } else {
            feeSummaryText.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call more than once. Setting the field to null makes later calls do nothing.
     */
    public final void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared data manager from delivering events to a destroyed activity. Cancelling
        // the timer also keeps it from starting screens after the activity is gone.
        dataManager.listeners.remove(this);
        cancelTimer();
    }

    @Override
    public Dialog buildDialog(int id) {
        switch(id) {
            case 2510: {
                HoloDialog dlg = new HoloDialog(this);
                dlg.setIconResource(R.drawable.ic_alert);
                dlg.setIconResource(R.drawable.ic_legal);
                dlg.setMessageRes(R.string.are_you_sure);
                dlg.setMessage2Res(R.string.registration_legal_disagree_terminate);
                dlg.setNegativeButton(R.string.go_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertDialog();
                    }
                });
                dlg.applyFont(true, dlg.negativeButton);
                dlg.setPositiveButton(R.string.end_sign_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        exitRegistration(GARegistrationLegalActivity.this, true);
                    }
                });
                dlg.applyFont(false, dlg.positiveButton);
                return dlg;
            }
            case 2511:
            {
                HoloDialog dlg = new HoloDialog(this);
                dlg.setMessage(dlg.getContext().getString(R.string.registration_legal_connection_failure));
                dlg.setIconResource(R.drawable.ic_alert);
                dlg.setPositiveButton(R.string.try_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        // getItem returns the cached fragment while its weak reference is still
                        // alive, so the retry reaches the page that is on screen.
                        MainPageView mainPage = (MainPageView)GARegistrationLegalActivity.this.pageAdapter.getItem(GARegistrationLegalActivity.this.currentPage);

                        // The reload runs 3000 ms later. ReloadItemRunnable holds the fragment
                        // weakly, so the pending post does not keep a destroyed page alive.
                        new Handler().postDelayed(new ReloadItemRunnable(mainPage), 3000);
                    }
                });

                dlg.setNegativeButton(R.string.end_sign_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertDialog();
                        exitRegistration(GARegistrationLegalActivity.this, true);
                    }
                });
                // Not cancelable, so the user must pick either retry or end sign-up and cannot
                // close the dialog without choosing.
                dlg.setCancelable(false);
                return dlg;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
	    super.onStart();
    }

    /**
     * With resetData set, this stops the foreground service and clears the registration state. The
     * timer is cancelled and the activity finished in either case. Every caller in this class
     * passes true.
     */
    public static void exitRegistration(GARegistrationLegalActivity activity, boolean resetData) {
         if (resetData) {
            CoreServices.instance.stopForegroundService();
            activity.dataManager.resetState();
         }
         activity.cancelTimer();
         activity.finish();
    }

    @Override
    public void onServiceEvent(final int category,final int eventId,final Object data) {
        // The handler touches dialogs and views, so the work is posted to the UI thread whatever
        // thread delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only category 11 is handled here. Event 7 carries a RegistrationSubmitResponse
                // and event 8 a GdcResponse; each is passed on together with the data manager and
                // the timer.
                if (category == 11){
                    switch(eventId) {
                        case 7: {
                            dismissProgressDialog();
                            ei.w(GARegistrationLegalActivity.this, dataManager, timer, (RegistrationSubmitResponse)data);
                            break;
                        }
                        case 8: {
                            GARegistrationLegalActivity.this.submitting = false;
                            dismissProgressDialog();
                            GdcResponse response = (GdcResponse)data;
                            ei.v(GARegistrationLegalActivity.this,
                                    dataManager, timer, response);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void onAgree(android.view.View v) {
        // Submits only when the current page finished loading without error (swipeLeftEnabled) and
        // no submit is already running.
        if (contentPager.swipeLeftEnabled && !submitting) {
            submitting = true;

            // clear user id in api
            ei.H("registration.action.agreeLegal", null);
            CoreServices.getUserState().setUserID(null);
            showProgressDialog(R.string.dialog_processing_msg);
            // The result comes back through onServiceEvent, because this activity is a listener on
            // the data manager.
            RegistrationSubmitRequest registerRequest = new RegistrationSubmitRequest(true, true);
            dataManager.submitRegistration(this, registerRequest);
        }
    }

    public void onDisagree(android.view.View v) {
        ei.H("registration.action.disagreeLegal", null);
        // Shows the continue, decline and come back later buttons. Continue hides them again.
        cancelButtonsLayout.setVisibility(android.view.View.VISIBLE);
    }

    public void onForward(android.view.View v) {
        // Moves forward when the current page has loaded, or when the next page has been visited
        // before. For example, with currentPage 1, furthestPage 2 and a failed load, the user can
        // still go to page 2.
        if (currentPage < 4 && (contentPager.swipeLeftEnabled || currentPage < furthestPage)) {
            contentPager.setCurrentItem(currentPage + 1, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is handled in this order: first it closes the decline options, then it goes
        // to the previous page, and on page 0 it asks whether to exit, stopping the timer if the
        // user confirms.
        if (cancelButtonsLayout.getVisibility() == View.VISIBLE) {
            cancelButtonsLayout.setVisibility(View.GONE);
        } else if (currentPage > 0) {
            contentPager.setCurrentItem(currentPage - 1, true);
        } else {
            RegistrationCommonUtil.showExitDialog(this, new RegistrationCommonUtil.StopTimerListener() {
                @Override
                public void onTimerStop() {
                    GARegistrationLegalActivity.this.cancelTimer();
                }
            });
        }
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int index) {
            // Ignores reselecting the page already shown; otherwise page 0 would be handled twice
            // at start.
            if (index == currentPage) {
                return;
            }
            // Every dot is reset to white, then only the dot for the current page is set to blue
            // further down.
            int childCount = dotLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.ui_legal_dot_white);
            }

            currentPage = index;
            // Raises furthestPage only on a first visit, so each of pages 1 to 3 triggers its ei.H
            // call at most once. Page 0 never triggers one because furthestPage starts at 0.
            if (index > furthestPage) {
                furthestPage = index;
                switch (furthestPage) {
                    case 1:
                        ei.H("registration.state.ecaPresented", null);
                        break;

                    case 2:
                        ei.H("registration.state.depositAccountAgreementPresented", null);
                        break;

                    case 3:
                        ei.H("registration.state.privacyPolicyPresented", null);
                        break;
                }
            }

            // Only page 0 shows the terms notice. The default branch falls back to the terms title
            // for any index outside 0 to 3.
            switch (currentPage) {
                case 0:
                    showTermsNotice(true);
                    currentTitle = getString(R.string.registration_legal_terms_conditions);
                    break;

                case 1:
                    showTermsNotice(false);
                    currentTitle = getString(R.string.registration_legal_electronic_communications);
                    break;

                case 2:
                    showTermsNotice(false);
                    currentTitle = getString(R.string.registration_legal_deposit_account);
                    break;

                case 3:
                    showTermsNotice(false);
                    currentTitle = getString(R.string.registration_legal_privacy_policy);
                    break;

                default:
                    showTermsNotice(false);
                    currentTitle = getString(R.string.registration_legal_terms_conditions);
                    break;
            }

            instructionsText.setText(currentTitle);
            ((ImageView) dotLayout.getChildAt(currentPage)).setImageResource(R.drawable.ui_legal_dot_blue);

            // On the last page the right button reads Agree, and a second Disagree button is shown
            // beside it.
            if (currentPage == 3) {
                titleBar.setRightButtonText(R.string.registration_legal_agree);
                // Second right button lives in a stub that is inflated on first use
                View secondButton = titleBar.findViewById(R.id.layout_header_second_right_btn);
                // A ViewStub can be inflated only once, because inflating removes it from the
                // layout, so the inflated button is looked up first and the stub is used only when
                // that lookup finds nothing.
                if (secondButton == null) {
                    secondButton = ((ViewStub) titleBar.findViewById(R.id.second_btn_stub)).inflate();
                }
                ((TextView) secondButton.findViewById(R.id.txt_of_second_right_btn))
                        .setText(R.string.registration_legal_disagree);
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDisagree(v);
                    }
                });
                secondButton.setVisibility(View.VISIBLE);
            } else {
                // On any other page the right button reads Continue again, and the Disagree button
                // is hidden if it was ever inflated.
                titleBar.setRightButtonText(R.string.continue_str);
                View secondButton = titleBar.findViewById(R.id.layout_header_second_right_btn);
                if (secondButton != null) {
                    secondButton.setVisibility(View.GONE);
                }
            }

            // A page failed to load earlier, so the page now selected reloads its URL and the flag
            // is cleared.
            if (pendingReload) {
                pendingReload = false;
                MainPageView mainPage =
                        (MainPageView)pageAdapter.getItem(currentPage);
                mainPage.webView.loadUrl(mainPage.pageUrl);
            }
        }
    };

    /**
     * Hides the web view and shows the progress layout while a page loads, then swaps them back
     * when loading finishes. It reports start and a successful finish to loadingListener, which
     * turns forward swiping on and off. A load error disables swiping and shows dialog 2511.
     */
    public class LegalWebViewClient extends WebViewClient {
        /**
         * Must be set before the first callback, because setLoadingVisibility dereferences it.
         * MainPageView.onCreateView sets it before attaching the client.
         */
        public View progressLayout;
        /**
         * Records an error in the current load, so onPageFinished does not report success and
         * re-enable swiping.
         */
        public boolean loadFailed;
        public final void setLoadingVisibility(int visibility) {
            progressLayout.findViewById(R.id.layout_search_loading).setVisibility(visibility);
            progressLayout.setVisibility(visibility);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load starts with no recorded error.
            loadFailed = false;
            setLoadingVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            if (loadingListener != null) {
                loadingListener.onPageLoadStart();
            }
        }
        public void onPageFinished(WebView view, String url) {
            view.setVisibility(View.VISIBLE);
            setLoadingVisibility(View.GONE);
            // onPageFinished also runs after an error. The page is shown either way, but finish is
            // reported only for a clean load, so swiping stays disabled after a failure.
            if (loadingListener != null && !loadFailed) {
                loadingListener.onPageLoadFinish();
            }
        }
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            if (loadingListener != null) {
                // Runs only when a listener is attached; createWebViewClient always attaches one.
                GARegistrationLegalActivity.this.contentPager.swipeLeftEnabled = false;
                pendingReload = true;
                GARegistrationLegalActivity.this.showAlertDialog(2511);
            }
        }
        public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
            Logging.e("Received SSL error: " + error.toString());
            // The base WebViewClient cancels the load on an SSL error, so the error is logged and
            // the page does not load.
            super.onReceivedSslError(view, handler, error);
        }

        public PageLoadingListener loadingListener;
    }

    public interface PageLoadingListener {
        void onPageLoadStart ();

        void onPageLoadFinish ();
    }

    /**
     * Supplies four legal page fragments. It keeps a weak cache by position so that getItem can
     * return the fragment already on screen, for example for a retry or a pending reload.
     */
    public class LegalPageAdapter extends FragmentStatePagerAdapter {

        public final SparseArray<WeakReference<MainPageView>> fragmentCache = new SparseArray<>();

        public LegalPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Must match the four dots built in onCreate and the index 3 checks that mark the last
            // page.
            return 4;
        }

        /**
         * Builds a web view client whose load state drives this activity's pager.
         */
        public LegalWebViewClient createWebViewClient() {
            LegalWebViewClient webViewClient = new LegalWebViewClient();
            webViewClient.loadingListener = new PageLoadingListener() {
                @Override
                public void onPageLoadStart() {
                    // Forward swiping is disabled while any page is loading.
                    contentPager.swipeLeftEnabled = false;
                }

                @Override
                public void onPageLoadFinish() {
                    // Swiping is re-enabled only once a load finishes without error.
                    contentPager.swipeLeftEnabled = true;
                }
            };
            return webViewClient;
        }

        @Override
        public Fragment getItem(int position) {
            // A new client is built on every call but is used only when a new fragment is created;
            // a cached fragment keeps its own client.
            LegalWebViewClient webViewClient = createWebViewClient();
            MainPageView mainPageView = null;
            WeakReference<MainPageView> fragmentRef = fragmentCache.get(position);
            if (fragmentRef != null) {
                mainPageView = fragmentRef.get();
            }
            if (mainPageView == null) {
                mainPageView  = new MainPageView();
                // Each page keeps its own client, so its progress layout and loading state stay
                // bound to that page.
                mainPageView.pageClient = webViewClient;

                // Our object is just an integer :-P
                Bundle args = new Bundle();
                // The position is passed as the "num" argument, which MainPageView.onCreate reads
                // into pageIndex.
                args.putInt("num", position);
                mainPageView.setArguments(args);
                // Held weakly, so the cache does not keep a fragment alive after the framework
                // releases it.
                fragmentCache.put(position, new WeakReference<>(mainPageView));
            }

            return mainPageView;
        }
    }

    /**
     * One legal page. It attaches its client, picks the URL for its index and loads it as soon as
     * its view is created.
     */
    public static class MainPageView extends Fragment {
        public LegalWebViewClient pageClient;
        public int pageIndex;
        public GDWebView webView;
        public String pageUrl;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to page 0 when the fragment has no arguments.
            pageIndex = (getArguments() != null) ? getArguments().getInt("num") : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            try {
                View mainView = inflater.inflate(R.layout.fragment_legal, container, false);

                View progressLayout = mainView.findViewById(R.id.webview_progress_layout);
                webView = mainView.findViewById(R.id.legal_webview);
                // A page rebuilt by the framework has no client yet, so one is made for the
                // current activity.
                if (pageClient == null) {
                    // Assumes the host is this activity and that its pageAdapter has already been
                    // set in onCreate.
                    pageClient = ((GARegistrationLegalActivity) getActivity()).pageAdapter.createWebViewClient();
                }
                // The progress layout is attached before setLoadingVisibility runs, because that
                // method reads it.
                pageClient.progressLayout = progressLayout;
                pageClient.setLoadingVisibility(View.VISIBLE);
                webView.setWebViewClient(pageClient);

                // Page 2 uses a fixed path, while pages 1 and 3 read theirs from string resources.
                // Page 0 and any other index load the fees page.
                switch(pageIndex) {
                    case 1:
                        pageUrl = LptUtil.getFullUrl(getString(R.string.faq_legal_esign));
                        break;

                    case 2:
                        pageUrl = LptUtil.getFullUrl("legal/deposit");
                        break;

                    case 3:
                        pageUrl = LptUtil.getFullUrl(getString(R.string.faq_legal_bank_privacy));
                        break;

                    case 0:
                    default:
                        pageUrl = LptUtil.getFullUrl(getString(R.string.faq_legal_fees));
                        break;
                }

                if (webView != null) {
                    webView.loadUrl(pageUrl);
                }

                return mainView;
            } catch (Exception e) {
                // Only an InflateException shows the web view unavailable dialog. Any other
                // exception is dropped silently, and in both cases null is returned with no view.
                if(e instanceof InflateException) {
                    HoloDialog dialog = HoloDialog.createWithListener(this.getActivity(), this.getString(R.string.error_base_web_view_not_available), new ClickRouter(this));
                    dialog.show();
                }
            }
            return null;
        }

        @Override
        public void onDestroy() {
            if (webView != null) {
                // Destroys the web view together with its fragment so that it stops loading.
                webView.destroy();
            }
            super.onDestroy();
        }
    }

    /**
     * Reloads a page's URL when run. It holds the page weakly so that a delayed post does not keep
     * it alive.
     */
    public static class ReloadItemRunnable implements Runnable {
        public final WeakReference<MainPageView> viewRef;
        public ReloadItemRunnable(MainPageView mainPage) {
            viewRef = new WeakReference<>(mainPage);
        }

        @Override
        public void run() {
            MainPageView viewItem = viewRef.get();
            // Does nothing if the page has already been collected.
            if (viewItem != null) {
                viewItem.webView.loadUrl(viewItem.pageUrl);
            }
        }
    }

    /**
     * Countdown whose finish does the same as RegistrationTimer: it opens the card info screen
     * with the timeout message and ends registration with a reset.
     */
    public static class LegalTimeoutTimer extends CountDownTimer {
        public final GARegistrationLegalActivity activity;
    
        public LegalTimeoutTimer(final GARegistrationLegalActivity activity, final long millisInFuture, final long countDownInterval) {
            super(millisInFuture,countDownInterval);
            this.activity=activity;
        }
    
        public void onFinish() {
            final Intent intent=new Intent(this.activity, GARegistrationCardInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("registration_timeout_intent_extra",this.activity.getString(R.string.registration_timeout_legal_agreement));
            this.activity.startActivity(intent);
            GARegistrationLegalActivity.exitRegistration(this.activity,true);
        }
    
        public void onTick(final long millisUntilFinished) {
        }
    }

    /**
     * Makes the same choice as the title bar button in onCreate: Agree on page 3, otherwise
     * forward.
     */
    public static class PageForwardClickListener implements View.OnClickListener {
        public final GARegistrationLegalActivity activity;
    
        public PageForwardClickListener(final GARegistrationLegalActivity activity) {
            this.activity=activity;
        
        }
    
        public void onClick(final View view) {
            if (this.activity.currentPage == 3) {
                this.activity.onAgree(view);
            }
            else {
                this.activity.onForward(view);
            }
        }
    }

    /**
     * Continue hides the decline options.
     */
    public static class HideDeclineClickListener implements View.OnClickListener {
        public final GARegistrationLegalActivity activity;
    
        public HideDeclineClickListener(final GARegistrationLegalActivity activity) {
            this.activity=activity;
        
        }
    
        public void onClick(final View view) {
            this.activity.cancelButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ends registration and resets its data, the same as the come back later button in onCreate.
     */
    public static class ComeBackLaterClickListener implements View.OnClickListener {
        public final GARegistrationLegalActivity activity;
    
        public ComeBackLaterClickListener(final GARegistrationLegalActivity activity) {
            this.activity=activity;
        
        }
    
        public void onClick(final View view) {
            GARegistrationLegalActivity.exitRegistration(this.activity,true);
        }
    }

    /**
     * Makes the same choice as the decline button in onCreate: the confirmation dialog on the
     * first step, otherwise the customer care screen followed by exiting registration.
     */
    public static class DeclineClickListener implements View.OnClickListener {
        public final GARegistrationLegalActivity activity;
    
        public DeclineClickListener(final GARegistrationLegalActivity activity) {
            this.activity=activity;
        
        }
    
        public void onClick(final View view) {
            if (this.activity.dataManager.isFirstStep) {
                this.activity.showAlertDialog(2510);
            }
            else {
                final Intent intent=new Intent(this.activity, GARegistrationCallCustomerCareActivity.class);
                intent.putExtra("registration_text_bold",true);
                intent.putExtra("registration_error_1",R.string.registration_refund_failed_title);
                intent.putExtra("registration_error_2",R.string.customer_care_number);
                this.activity.startActivity(intent);
                GARegistrationLegalActivity.exitRegistration(this.activity,true);
            }
        }
    }

    /**
     * Shows the decline options through onDisagree.
     */
    public static class DisagreeClickListener implements View.OnClickListener {
        public final GARegistrationLegalActivity activity;
    
        public DisagreeClickListener(final GARegistrationLegalActivity activity) {
            this.activity=activity;
        
        }
    
        public void onClick(final View view) {
            this.activity.onDisagree(view);
        }
    }
}
