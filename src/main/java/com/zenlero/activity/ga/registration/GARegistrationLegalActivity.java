/*
 * Runs the legal-agreement step of a registration flow. A four-page pager shows one web document
 * per page, a row of four dots marks the current page, and a title bar button moves forward or, on
 * the last page, submits the registration. Each page's LegalWebViewClient reports load start,
 * finish and error through PageLoadingListener, and those callbacks toggle the pager's
 * swipeLeftEnabled flag, which gates moving forward and agreeing. A disagree path shows a panel of
 * continue, decline and come-back-later buttons, and a one-hour CountDownTimer started in onCreate
 * sends the user back to the card info screen. Submit results arrive through onServiceResult and
 * are handed to RegistrationUtils.
 */
package com.zenlero.activity.ga.registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.app.res.DimenRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.RegistrationSubmitRequest;
import com.zenlero.data.gdc.RegistrationSubmitResponse;
import com.zenlero.extension.ConditionalSwipeViewPager;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.zenlero.util.RegistrationCommonUtil;

/**
 * The activity registers itself with the registration manager in onCreate and unregisters in
 * onDestroy, so registration submit results arrive in onServiceResult.
 */
public class GARegistrationLegalActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Index of the page the pager shows, 0 to 3. It is changed only in onCreate and
     * onPageSelected, and the title bar button reads it to choose between forward and agree.
     */
    int currentPage = 0;
    /**
     * Highest page index shown so far. It lets onForward move to an already visited page while the
     * current one is still loading, and it limits each per-page Flurry event to one log.
     */
    int maxPageReached = 0;

    /**
     * create a global request to reload whatever page we're currently on
     */
    static boolean reloadPending = false;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to
     * access previous and next wizard steps.
     */
    ConditionalSwipeViewPager pager;

    /**
     * Adapter providing page views.
     */
    LegalPageAdapter pageAdapter;
    /**
     * Holds the four dot ImageViews added in onCreate; a dot's child index equals its page index.
     */
    LinearLayout dotLayout;

    TextView instructionsText;
    /**
     * Title of the current page, set in onPageSelected and shown in instructionsText.
     */
    String currentTitle;
    private TextView continueButton;

    private TextView declineButton;
    private TextView comeBackLaterButton;
    /**
     * Panel with the continue, decline and come-back-later buttons; it is hidden at start and
     * shown by onDisagree.
     */
    View cancelButtons;

    RegistrationDataManager registrationManager;

    /**
     * Set when a submit starts and cleared only on an error result, so repeated agree taps send no
     * second request while one is pending or after success.
     */
    boolean agreeInProgress;

    /**
     * Taken when the activity object is built; onAgree reports the time elapsed since then as the
     * completion time.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Null whenever no timer is running; cancelTimeoutTimer relies on this.
     */
    CountDownTimer timeoutTimer = null;

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.activity_ga_registration_legal);

        registrationManager = CoreServices.instance.registrationDataManager;
        // This registration pairs with removeListener in onDestroy.
        registrationManager.addListener(this);

        dotLayout = (LinearLayout)findViewById(IdRes.legal_dot_layout);
        Context ctx = getApplicationContext();
        // Four dots are made, one per page, matching the adapter's count. All start white, and the
        // first is then turned blue for page 0.
        for (int i = 0; i < 4; i++) {
            ImageView dotView = new ImageView(ctx);
            dotView.setBackgroundDrawable(null);
            dotView.setImageResource(DrawableResources.ui_legal_dot_white);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dotParams.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
            dotLayout.addView(dotView, dotParams);
        }
        ((ImageView)dotLayout.getChildAt(0)).setImageResource(DrawableResources.ui_legal_dot_blue);

        titleBar.setTitle(StringRes.registration_legal_title);
        titleBar.setRightButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(final View paramView) {
                // On the last page the right button submits. Elsewhere it moves forward, which
                // onForward refuses while the page is still loading and not yet passed.
                if (currentPage == 3) {
                    onAgree(paramView);
                } else {
                    onForward(paramView);
                }
            }
        });

        cancelButtons = (View)findViewById(IdRes.layout_cancel_btns);
        cancelButtons.setVisibility(View.GONE);

        instructionsText = (TextView)findViewById(IdRes.legal_instructions_txt);

        continueButton = (TextView)findViewById(IdRes.continue_btn);

        declineButton = (TextView)findViewById(IdRes.decline_btn);

        comeBackLaterButton = (TextView)findViewById(IdRes.come_back_later_btn);

        continueButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View paramView) {
                // Continue only closes the panel, so the user stays on the last page.
                cancelButtons.setVisibility(View.GONE);
            }
        });

        comeBackLaterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View paramView) {

                // Each exit path repeats this sequence: clear the registration, reset the manager,
                // stop the timer, finish. Stopping the timer keeps it from firing after the
                // activity is gone.
                CoreServices.instance.clearRegistration();
                registrationManager.reset();
                cancelTimeoutTimer();
                finish();
            }
        });

        declineButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View paramView) {
                // With confirmation enabled, declining goes through the dialog built for id 2 in
                // createDialog. Otherwise the user goes straight to the customer care screen with
                // a bold error title and the care number, and the flow ends.
                if (registrationManager.declineConfirmEnabled) {
                    // decline confirmation dialog
                    presentDialog(2);
                } else {
                    final Intent intent = new Intent(GARegistrationLegalActivity.this, GARegistrationCallCustomerCareActivity.class);
                    intent.putExtra("registration_text_bold", true);
                    intent.putExtra("registration_error_1", StringRes.registration_refund_failed_title);
                    intent.putExtra("registration_error_2", StringRes.customer_care_number);
                    startActivity(intent);
                    CoreServices.instance.clearRegistration();
                    registrationManager.reset();
                    cancelTimeoutTimer();
                    finish();
                }
            }
        });

        final Resources r = getResources();
        final int dens = r.getDisplayMetrics().densityDpi;
        // 120 and 160 are the low and medium density values, so those screens get the extra-small
        // text size.
        if (dens == 120 || dens == 160) {
            instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.text_size_extra_small));
        } else {
            instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.text_size_small));
        }

        pager = (ConditionalSwipeViewPager)findViewById(IdRes.content_pager);

        pageAdapter = new LegalPageAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pageAdapter);

        pager.setOnPageChangeListener(pageChangeListener);

        currentPage = 0;
        maxPageReached = 0;

        // Cancels any earlier timer before the field is replaced; on a first create the field is
        // null and the call does nothing.
        cancelTimeoutTimer();
        // one hour timeout, ticking every second
        timeoutTimer = new CountDownTimer(3600000L, 1000L) {

            @Override
            public void onTick(long paramLong) {
            }

            @Override
            public void onFinish() {
                // On timeout the user goes back to the card info screen with a timeout message.
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of
                // that screen in the task, and the usual exit sequence then ends this flow.
                final Intent intent = new Intent(GARegistrationLegalActivity.this, GARegistrationCardInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("registration_timeout_intent_extra", getString(StringRes.registration_timeout_legal_agreement));
                startActivity(intent);
                CoreServices.instance.clearRegistration();
                registrationManager.reset();
                cancelTimeoutTimer();
                finish();
            }
        };
        timeoutTimer.start();
    }

    /**
     * May be called any number of times: after the first call the field is null and later calls do
     * nothing. This matters because exit paths call it and onDestroy calls it again.
     */
    void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Only a real change of page is handled; selecting the current page again does
            // nothing.
            if (position != currentPage) {
                int count = dotLayout.getChildCount();
                for (int i = 0; i < count; ++i) {
                    ((ImageView)dotLayout.getChildAt(i)).setImageResource(DrawableResources.ui_legal_dot_white);
                }
                currentPage = position;
                // Example: moving 0, 1, 0, 1 logs the page 1 event once, since on the second visit
                // maxPageReached is already 1.
                if (currentPage > maxPageReached) {
                    maxPageReached = currentPage;
                    switch (currentPage) {
                        // Flurry
                        case 1:
                            FlurryManager.logEvent("Registration Legal: Electronic Coms Agrmt");
                            break;
                        case 2:
                            FlurryManager.logEvent("Registration Legal: Deposit Account Agreement");
                            break;
                        case 3:
                            FlurryManager.logEvent("Registration Legal: Privacy Policy");
                            break;
                    }
                }
                // Picks the title for each page index; page 0 and any other index use the terms
                // and conditions title.
                switch (currentPage) {
                    case 0:
                        currentTitle = getString(StringRes.registration_legal_terms_conditions);
                        break;
                    case 1:
                        currentTitle = getString(StringRes.registration_legal_electronic_communications);
                        break;
                    case 3:
                        currentTitle = getString(StringRes.registration_legal_privacy_policy);
                        break;
                    case 2:
                        currentTitle = getString(StringRes.registration_legal_deposit_account);
                        break;
                    default:
                        currentTitle = getString(StringRes.registration_legal_terms_conditions);
                        break;
                }
                instructionsText.setText(currentTitle);
                ((ImageView)dotLayout.getChildAt(currentPage)).setImageResource(DrawableResources.ui_legal_dot_blue);
                // Only the last page offers agree and disagree. The second header button comes
                // from a ViewStub, which can be inflated only once, so the inflated id is looked
                // up first.
                if (currentPage == 3) {
                    titleBar.setRightButtonText(StringRes.registration_legal_agree);
                    // show the second header button, inflating it on first use
                    View secondBtn = titleBar.findViewById(IdRes.layout_header_second_right_btn);
                    if (secondBtn == null) {
                        secondBtn = ((ViewStub)titleBar.findViewById(IdRes.second_btn_stub)).inflate();
                    }
                    ((TextView)secondBtn.findViewById(IdRes.txt_of_second_right_btn)).setText(StringRes.registration_legal_disagree);
                    secondBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View paramView) {

                            onDisagree(paramView);
                        }
                    });
                    secondBtn.setVisibility(View.VISIBLE);
                } else {
                    titleBar.setRightButtonText(StringRes.continue_str);

                    // On the other pages the disagree button is hidden if it was ever inflated.
                    View secondBtn = titleBar.findViewById(IdRes.layout_header_second_right_btn);
                    if (secondBtn != null) {
                        secondBtn.setVisibility(View.GONE);
                    }
                }

                // After a load error, the next page change reloads the newly shown page and clears
                // the request.
                if (reloadPending) {
                    reloadPending = false;
                    final MainPageView item = (MainPageView)pageAdapter.getItem(currentPage);
                    item.reload();
                }
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Flurry
        FlurryManager.startSession(this);
        // Page 0 is shown first, and the change listener skips it because currentPage already
        // equals 0, so its event is logged here. onStart runs each time the activity comes back to
        // the foreground, so this event can be logged more than once.
        FlurryManager.logEvent("Registration Legal: Simple Fees");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Flurry
        FlurryManager.endSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it cannot fire after the activity is destroyed.
        registrationManager.removeListener(this);
        cancelTimeoutTimer();
    }

    @Override
    protected final Dialog createDialog(final int id) {
        final AlertDialog dialog;

        // The ids match the presentDialog calls: 1 while a submit runs, 2 for decline
        // confirmation, 3 for a page load failure. Any other id yields null.
        switch (id) {
            case 1: // loading
                dialog = LptProgressDialog.showDialog(this, "", getString(StringRes.dialog_processing_msg), false);
                break;
            case 2: // decline confirmation
                final HoloDialog ghDialog = new HoloDialog(this);
                dialog = ghDialog;
                ghDialog.setIconRes(DrawableResources.ic_alert);
                ghDialog.setIconRes(DrawableResources.ic_legal);
                ghDialog.setMessageRes(StringRes.are_you_sure);
                ghDialog.setSecondaryMessageRes(StringRes.registration_legal_disagree_terminate);
                ghDialog.setNegativeButton(StringRes.go_back, new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        hideDialog();
                    }
                });
                ghDialog.setPositiveButton(StringRes.end_sign_up, new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        hideDialog();
                        CoreServices.instance.clearRegistration();
                        registrationManager.reset();
                        cancelTimeoutTimer();
                        finish();
                    }
                });

                break;
            case 3: // connection failure
                final HoloDialog failureDialog = new HoloDialog(this);
                dialog = failureDialog;
                failureDialog.setContent(StringRes.registration_legal_connection_failure, 0, DrawableResources.ic_alert);
                failureDialog.setPositiveButton(StringRes.try_again, new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        hideDialog();
                        // Try again reloads the current page after 3000 ms. The delayed post holds
                        // the page only weakly, through ReloadItemRunnable.
                        final MainPageView item = (MainPageView)pageAdapter.getItem(currentPage);
                        new Handler().postDelayed(new ReloadItemRunnable(item), 3000);
                    }
                });
                failureDialog.setNegativeButton(StringRes.end_sign_up, new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        hideDialog();
                        CoreServices.instance.clearRegistration();
                        registrationManager.reset();
                        cancelTimeoutTimer();
                        finish();
                    }
                });

                // The dialog cannot be cancelled, so the user must choose try again or end
                // sign-up.
                failureDialog.setCancelable(false);

                break;
            default:
                dialog = null;
                break;
        }

        return dialog;

    }

    public void onForward(android.view.View v) {
        // Forward is allowed when the current page has loaded or a later page was already visited.
        // Example: with currentPage 1 and maxPageReached 2, a still-loading page 1 can still go to
        // 2.
        if (currentPage < 4 && (pager.swipeLeftEnabled || (currentPage < maxPageReached))) {
            pager.setCurrentItem(currentPage + 1, true);
        }
    }

    public void onBack(android.view.View v) {
        if (currentPage > 0) {
            pager.setCurrentItem(currentPage - 1, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the cancel panel, then steps back a page. Only on page 0 does it hand
        // off to RegistrationCommonUtil, passing a callback that stops the timer.
        if (cancelButtons.getVisibility() == View.VISIBLE) {
            cancelButtons.setVisibility(View.GONE);
        } else {
            if (currentPage > 0) {
                pager.setCurrentItem(currentPage - 1, true);
            } else {
                RegistrationCommonUtil.handleBackPressed(this, new RegistrationCommonUtil.StopTimerListener() {

                    @Override
                    public void onTimerStop() {
                        cancelTimeoutTimer();
                    }
                });
            }
        }
    }

    public void onAgree(android.view.View v) {

        // Agreeing needs a loaded page (swipeLeftEnabled true) and no submit already running.
        if (pager.swipeLeftEnabled && !agreeInProgress) {

            agreeInProgress = true;

            // Flurry
            FlurryManager.logEvent("Registration Legal: Agree");
            FlurryManager.logEventWithParams("Registration Legal: Completion Time",
                    FlurryManager.singletonMap("Registration Legal: Completion Time", FlurryManager.formatElapsedTime(startTime)));

            // Clears the user id in the session before the submit request is sent.
            CoreServices.instance.session.setUserID(null);

            // loading
            presentDialog(1);

            // The result comes back through onServiceResult with what equal to 11.
            registrationManager.submitRegistration(this, new RegistrationSubmitRequest(true, true));
        }
    }

    public void onDisagree(android.view.View v) {
        // Flurry
        FlurryManager.logEvent("Registration Legal: Disagree");
        // Disagree only shows the cancel panel; nothing ends until decline or come back later is
        // chosen.
        cancelButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onServiceResult(final int what, final int arg1, final Object obj) {

        // The result is handled on the UI thread, because the handling hides a dialog and changes
        // activity state.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // registration submit result
                if (what == 11) {
                    // arg1 7 means success and 8 means error; any other value leaves the loading
                    // dialog showing. Only the error branch clears agreeInProgress, so agree stays
                    // blocked after a success.
                    if (arg1 == 7) {
                        // Success
                        hideDialog();

                        RegistrationUtils.handleSubmitResponse(GARegistrationLegalActivity.this, registrationManager, timeoutTimer, (RegistrationSubmitResponse)obj);
                    } else if (arg1 == 8) {
                        agreeInProgress = false;
                        // Error
                        hideDialog();

                        RegistrationUtils.handleErrorResponse(GARegistrationLegalActivity.this, registrationManager, timeoutTimer, (GdcResponse)obj);
                    }
                }
            }
        });
    }

    /**
     * Holds the page weakly: if the fragment is gone when the delay ends, nothing is reloaded.
     */
    static final class ReloadItemRunnable implements Runnable {

        private final WeakReference<MainPageView> viewRef;

        public ReloadItemRunnable(final MainPageView view) {
            viewRef = new WeakReference<GARegistrationLegalActivity.MainPageView>(view);
        }

        @Override
        public void run() {
            final MainPageView view = viewRef.get();
            if (view != null) {
                view.reload();
            }
        }

    }

    /**
     * Subview.
     */
    public static final class MainPageView extends Fragment {

        /**
         * Page index 0 to 3 taken from the "num" argument; it chooses which document URL is
         * loaded.
         */
        private int pageIndex;

        private WebView webView;
        private String url;

        /**
         * Set by newInstance or, for a fragment rebuilt from saved state, created in onCreateView.
         */
        private LegalWebViewClient webViewClient;

        /**
         * Create new instance of subview.
         *
         * @param page
         *            the page
         * @return the main page fragment
         */
        static MainPageView newInstance(int page, final LegalWebViewClient webViewClient) {
            final MainPageView fragment = new MainPageView();
            Bundle args = new Bundle();
            args.putInt("num", page);
            fragment.setArguments(args);
            // Each fragment keeps the client passed with it, and onCreateView uses it when the
            // view is created.
            fragment.webViewClient = webViewClient;
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Missing arguments fall back to page 0, the fees document.
            pageIndex = getArguments() != null ? getArguments().getInt("num") : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View fragment = inflater.inflate(LayoutIds.fragment_legal, container, false);

            final View progressView = fragment.findViewById(IdRes.webview_progress_layout);
            // WebViewClient
            this.webView = (WebView)fragment.findViewById(IdRes.legal_webview);
            // A fragment rebuilt by the framework has no client yet, so one is made from the
            // current activity. The client is pointed at this fragment's progress view.
            if (webViewClient == null) {
                webViewClient = ((GARegistrationLegalActivity)getActivity()).pageAdapter.createWebViewClient();
            }
            // progressView must be set before setLoading, which reads it.
            webViewClient.progressView = progressView;
            webViewClient.setLoading(View.VISIBLE);
            webView.setWebViewClient(webViewClient);

            webView.getSettings().setJavaScriptEnabled(true);

            // Page 2 uses a fixed path, while the other pages take theirs from string resources;
            // each path is passed through LptUtil.buildUrl.
            switch (pageIndex) {
                case 1:
                    url = LptUtil.buildUrl(getString(StringRes.faq_legal_esign));
                    break;
                case 2:
                    url = LptUtil.buildUrl("tbd/legal/agreement");
                    break;
                case 3:
                    url = LptUtil.buildUrl(getString(StringRes.faq_legal_bank_privacy));
                    break;
                case 0:
                default:
                    url = LptUtil.buildUrl(getString(StringRes.faq_legal_fees));
                    break;
            }
            webView.loadUrl(url);

            return fragment;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Loads again the URL chosen in onCreateView; it is used after load errors.
         */
        public void reload() {
            webView.loadUrl(url);
        }

    }

    /**
     * Adapter providing one page per legal document.
     */
    public static final class LegalPageAdapter extends FragmentStatePagerAdapter {

        /**
         * Back reference the load listener uses to reach the pager and to present dialogs.
         */
        final GARegistrationLegalActivity activity;

        public LegalPageAdapter(final GARegistrationLegalActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        /**
         * Builds a web view client whose load state drives this adapter's pager.
         */
        private LegalWebViewClient createWebViewClient() {
            final LegalWebViewClient webViewClient = new LegalWebViewClient(activity);
            webViewClient.loadingListener = new PageLoadingListener() {

                @Override
                public void onLoadStarted() {
                    // Every page's client writes this same pager flag, so the flag follows
                    // whichever page's load event came last.
                    activity.pager.swipeLeftEnabled = false;
                }

                @Override
                public void onLoadFinished() {
                    activity.pager.swipeLeftEnabled = true;
                }

                @Override
                public void onLoadError() {
                    activity.pager.swipeLeftEnabled = false;
                    // Marks a reload request that the next page change carries out.
                    reloadPending = true;
                    // connection failure
                    activity.presentDialog(3);
                }
            };
            return webViewClient;
        }

        /**
         * Return the Fragment associated with a specified position.
         *
         * @param position
         *            the index of the page we're going to
         * @return fragment for the page
         */
        @Override
        public Fragment getItem(int position) {
            // A new client is built on every call but is used only when a new fragment must be
            // made; a cached live fragment keeps its own client.
            final LegalWebViewClient webViewClient = createWebViewClient();

            WeakReference<MainPageView> cachedViewRef = pageCache.get(position);
            MainPageView cachedView = null;
            if (cachedViewRef != null) {
                cachedView = cachedViewRef.get();
            }
            if (cachedView == null) {
                cachedView = MainPageView.newInstance(position, webViewClient);
                pageCache.put(position, new WeakReference<GARegistrationLegalActivity.MainPageView>(cachedView));
            }
            return cachedView;
        }

        @Override
        public int getCount() {
            // Four pages, matching the four dots and page indices 0 to 3.
            return 4;
        }

        // Pages already created, held weakly and reused when still alive
        private SparseArray<WeakReference<MainPageView>> pageCache = new SparseArray<WeakReference<MainPageView>>();

    }

    static final class LegalWebViewClient extends WebViewClient {

        final GARegistrationLegalActivity activity;
        View progressView;
        PageLoadingListener loadingListener;
        /**
         * Set by onReceivedError and cleared at the start of each load.
         */
        boolean loadFailed;

        public LegalWebViewClient(final GARegistrationLegalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load hides the web view and shows the progress view until onPageFinished.
            loadFailed = false;
            setLoading(View.VISIBLE);
            view.setVisibility(View.GONE);
            if (loadingListener != null) {
                loadingListener.onLoadStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.setVisibility(View.VISIBLE);
            setLoading(View.GONE);
            if (loadingListener != null && !loadFailed) {
                loadingListener.onLoadFinished();
            }
        }

        /**
         * Shows or hides the inner loading layout and its container together.
         */
        void setLoading(int visibility) {
            progressView.findViewById(IdRes.layout_search_loading).setVisibility(visibility);
            progressView.setVisibility(visibility);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // onPageFinished still follows an error, but loadFailed keeps it from setting
            // swipeLeftEnabled back to true after onLoadError cleared it.
            loadFailed = true;
            if (loadingListener != null) {
                loadingListener.onLoadError();
            }
        }

    }

    /**
     * Callbacks from LegalWebViewClient. The implementation in createWebViewClient maps them onto
     * the pager's swipe flag and the failure dialog.
     */
    interface PageLoadingListener {

        void onLoadStarted();

        void onLoadFinished();

        void onLoadError();
    }

}
