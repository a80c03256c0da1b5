/*
 * Drives the account home screen. It loads account data each time the screen resumes, then draws
 * the balance, the vault and the card digits, and finally either opens a pending deep-link route
 * or walks a chain of one-at-a-time prompts. onResume counts the loads it starts in
 * pendingLoadCount. Service results arrive through onServiceEvent and are posted to the UI thread.
 * onPendingLoadFinished counts the loads down, and at zero it runs showAccountClosedDialog and,
 * through it, updateDashboardViews. Flags kept on the user data manager keep each prompt from
 * repeating when continueDashboardFlow is entered again from permission results, advertisement
 * results and dialog buttons.
 */
package com.aldania.core.activity.dashboard;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braze.ui.R$string;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.LooptApplication;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.advertisement.FamilyAccountAdvertisementActivity;
import com.aldania.core.activity.advertisement.LoginAdvertisementActivity;
import com.aldania.core.activity.cashback.CashBackInfoActivity;
import com.aldania.core.activity.deposit.DepositCheckLandingActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.deposit.DepositSwipeReloadActivity;
import com.aldania.core.activity.deposit.DirectDepositInfoActivity;
import com.aldania.core.activity.deposit.MRDCAgreementActivity;
import com.aldania.core.activity.deposit.vault.PrizeSavingsInfoActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountHomeActivity;
import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.payment.BillPayPayeeAddActivity;
import com.aldania.core.activity.payment.BillPayPayeeListActivity;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.aldania.core.activity.payment.paperchecks.CancelOrdersListActivity;
import com.aldania.core.activity.payment.paperchecks.OngoingActivity;
import com.aldania.core.activity.payment.paperchecks.OrderActivity;
import com.aldania.core.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.aldania.core.activity.payment.paperchecks.PreAuthorizeActivity;
import com.aldania.core.activity.payment.paperchecks.StopPaymentListActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.SecuritySettingsActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.settings.SettingsLegalMenuActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.activity.settings.SettingsSupportActivity;
import com.aldania.core.activity.settings.SupportTrustedDevicesActivity;
import com.aldania.core.activity.settings.dialog.VideoTutorialDialog;
import com.aldania.core.activity.uberloyalty.EnrollmentInterstitialActivity;
import com.aldania.core.activity.uberloyalty.InterstitialBackupBalanceActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.GetInterstitialResponse;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.ReferAFriendRequest;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.DeviceTypeEnum;
import com.aldania.core.data.gdc.enums.IneligibilityReasonKeyEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.ZenleRoDisableFadeEdgeScrollView;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.WeakRunnable;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.fragment.DashboardButtonsFragment;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.ActivityRoutingManager;
import com.aldania.core.managers.DeepLinkManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.RemoteConfigFeature$Feature;
import com.aldania.core.managers.SalesforceManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetInterstitialPacket;
import com.aldania.core.network.gateway.referafriend.ReferAFriendPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import app.clicks.EmailVerifyClickListener;
import app.dashboard.listeners.DashboardActionClickListener;
import app.dashboard.listeners.DashboardBackupClickListener;
import app.dashboard.listeners.DashboardDialogChainListener;
import app.dashboard.listeners.DashboardDialogClickListener;
import app.dashboard.listeners.DashboardDialogDismissListener;
import app.dashboard.listeners.DashboardPnsListener;
import app.dashboard.listeners.DashboardRefreshListener;
import app.dashboard.listeners.DashboardVideoCompletionListener;
import app.dashboard.listeners.DashboardVideoPreparedListener;
import app.internal.core.activity.AccountClosedClickListener;
import app.internal.core.activity.PnsPermissionResultCallback;
import app.ui.handlers.ResponseRunnable;
import app.internal.core.activity.dashboard.ExitConfirmListener;
import app.internal.core.activity.dashboard.VerifyW9ContinueListener;
import app.internal.core.salesforce.SalesforceSdkRequest;
import app.internal.core.salesforce.SfmcLocationPermissionRequest;

/**
 * Acts as a service listener for the user data, gateway and account data managers. Their results
 * come back through onServiceEvent, which drives loading, redrawing and the prompt chain on this
 * one screen.
 */
public class DashboardActivity extends TopLevelActivity implements ILptServiceListener
{
    /**
     * Shadow radius that onResume passes to setShadowLayer to remove the shadow that
     * applyBalanceShadow adds. A radius of 0 draws no shadow.
     */
    public static final int ZERO = 0;

    /**
     * Ids passed to showAlertDialog and turned into dialogs by the switch in buildDialog. Each id
     * needs a matching case there, or buildDialog returns null.
     */
    private static final int DIALOG_EXIT_CONFIRM = 1501;
    /**
     * Request code for the location permission request made in continueDashboardFlow.
     * onRequestPermissionsResult compares against it before it reports the answer and resumes the
     * chain.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1501;
    private static final int DIALOG_PUSH_NOTIFICATION = 1918;
    private static final int DIALOG_ACTIVATE_CARD = 1925;
    private static final int DIALOG_UBER_NEGATIVE_BALANCE = 2804;
    private static final int DIALOG_OVERDRAFT_NOT_ENROLL_NO_DD = 4413;
    private static final int DIALOG_VERIFY_W9_FAILED = 2707;
    private static final int DIALOG_VERIFY_W9_FAILED_MORE = 2708;
    /**
     * Request code for the family account advertisement. Only a result carrying this code resumes
     * the prompt chain in onActivityResult.
     */
    private static final int REQUEST_SHOW_ADVERTISEMENT = 1;

    /**
     * Set once in onCreate. All three deliver results to this activity as a listener, and
     * onDestroy removes it from their listener lists again.
     */
    public UserDataManager userDataManager;
    public GatewayAPIManager gatewayApiManager;
    public AccountDataManager accountDataManager;

    /**
     * Bound in onCreate only when an account data manager exists. Most balance methods check these
     * views for null before touching them.
     */
    public TextView cardLastFourText;
    public TextView dollarSignText;
    public TextView accountBalanceText;
    public TextView balanceUnavailableText;
    public TextView pendingDepositsText;
    public TextView negativeBalanceText;
    public LptButton stashButton;
    public LptButton unstashButton;
    public ImageView customCardBackgroundImg;
    public View moneyVaultView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Number of loads still in flight from the latest onResume. onPendingLoadFinished counts it
     * down and acts once it reaches zero or below.
     */
    public int pendingLoadCount;
    /**
     * Stays true only right after registration when the Prepaid account's product id equals the
     * fixed value tested in onCreate. While it is true, showAccountClosedDialog keeps reloading
     * the summary until a nonzero balance appears.
     */
    public boolean justRegistered = false;
    /**
     * Read from settings in onCreate. When it is false but the custom image is still visible,
     * onResume restores the plain balance styling.
     */
    public boolean showCustomCard = false;
    /**
     * Number of delayed summary reloads scheduled for a fresh registration.
     * showAccountClosedDialog stops scheduling once it reaches 20.
     */
    public int summaryRetryCount = 0;
    /**
     * Advertisement screens opened by this instance. The video tutorial prompt is offered only
     * while the count is below 1, so it never follows an ad in the same instance.
     */
    public int adsShownCount = 0;
    /**
     * Handed to the navigator by updateDashboard when it opens the vault.
     */
    public boolean balanceStashed = true;
    /**
     * Null until an interstitial response is stored. continueDashboardFlow clears it after opening
     * the interstitial screen, so each stored response opens that screen at most once.
     */
    public GetInterstitialResponse interstitialResponse = null;
    /** Read by the app's dashboard listeners; no dialog or request uses it. */
    public static final int INIT_CODE = 0;
    /** The user data the dashboard listeners read (overdraft eligibility, video state). */
    public UserDataManager dashboardData;
    /**
     * A touch that starts below anchorView turns touchToggledView (the pull to refresh) off until
     * the finger lifts, so scrolling the buttons does not refresh.
     */
    public View anchorView;
    public View touchToggledView;

    /**
     * Static, so it holds no implicit reference to the activity. The activity is given to the
     * WeakRunnable constructor and comes back as the target argument of doRun.
     * showAccountClosedDialog posts it with a 5 second delay to reload the summary while a new
     * registration still shows no balance.
     */
    public static class UpdateSummaryRunnable extends WeakRunnable {
        public UpdateSummaryRunnable(DashboardActivity activity) {
            super(activity);
        }

        @Override
        public void doRun(Object target) {
            // Uses the same reset, force and partial-load order as onRefreshBalanceClick, but
            // without the progress dialog. With a null user data manager the run does nothing.
            DashboardActivity self = (DashboardActivity) target;
            if(self.userDataManager != null) {
                UserDataManager userDataManager = self.userDataManager;
                userDataManager.resetSummary();
                self.userDataManager.forceRefresh = true;
                self.userDataManager.loadSummary(self, null, SummaryType.Partial);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly. It only opens the exit confirmation, whose Exit
        // button goes to ExitConfirmListener.
        showAlertDialog(DIALOG_EXIT_CONFIRM);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        setTitleRes(R.string.home);

        // Registering here pairs with the removals in onDestroy. Dropping either side would leave
        // a manager calling back into a destroyed activity.
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        gatewayApiManager = GatewayAPIManager.getInstance();
        gatewayApiManager.addListener(this);
        accountDataManager = userDataManager.getAccountDataManager();
        dashboardData = userDataManager;

        showCustomCard = CoreServices.getSettings().getShowCustomCardOnDashboard();

        // Without an account data manager this screen has nothing to load from. The else branch
        // restarts the app, and none of the views below are bound.
        if (accountDataManager != null) {
            accountDataManager.addListener(this);
            justRegistered = CoreServices.getSettings().getJustCompletedRegistration();
            if (justRegistered) {//if justRegistered, check the product id of the prepaid account
                HashMap<AccountTypeEnum, AccountFields> accounts = userDataManager.accountsByType;
                // If there is no Prepaid account, the product id is null. A null id fails the
                // equals test below, so justRegistered ends false.
                String productId = accounts.containsKey(AccountTypeEnum.Prepaid)
                    ? userDataManager.accountsByType.get(AccountTypeEnum.Prepaid).ProductId() : null;
                // The single & still evaluates both sides. With two plain booleans the result is
                // the same as with &&.
                justRegistered = "7232".equals(productId) & justRegistered;
            }

            // Shows the first-balance overlays only for a qualifying fresh registration.
            // showAccountClosedDialog hides them once a balance arrives or the retries run out.
            setFirstBalanceVisible(justRegistered);

            accountDataManager.addListener(this);

            customCardBackgroundImg = (ImageView) findViewById(R.id.custom_card_background_img);
            cardLastFourText = (TextView) findViewById(R.id.txt_card_last_four_digits);
            accountBalanceText = (TextView) findViewById(R.id.txt_dashboard_account_balance);
            balanceUnavailableText = (TextView) findViewById(R.id.btn_dashboard_account_balance_unavailable);
            pendingDepositsText = (TextView) findViewById(R.id.txt_dashboard_pending_deposits);
            negativeBalanceText = (TextView) findViewById(R.id.account_balance_negative);
            dollarSignText = (TextView) findViewById(R.id.account_balance_dollar_sign);
            stashButton = (LptButton) findViewById(R.id.money_vault_stash_btn);
            unstashButton = (LptButton) findViewById(R.id.money_vault_unstash_btn);
            refreshLayout = findViewById(R.id.refresh_dashboard);
            moneyVaultView = findViewById(R.id.dashboard_money_vault);
            // The pull-to-refresh setup runs only when the layout holds the refresh view. The
            // scroll view's dispatch listener reads anchorView and touchToggledView, so both are
            // assigned before the listener is attached.
            if (refreshLayout != null) {
                refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
                refreshLayout.setOnRefreshListener(new DashboardRefreshListener(this));
                ZenleRoDisableFadeEdgeScrollView scrollView = findViewById(R.id.scroll_main);
                anchorView = moneyVaultView;
                touchToggledView = refreshLayout;
                scrollView.setDispatchTouchListener(new DashboardPnsListener(this, 0));
            }

            // Typeface.create with a numeric weight exists from Android P (API 28) onward, and
            // weight 600 is semi-bold. Older versions keep the typeface from the layout.
            boolean isAndroidP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            if (isAndroidP) {
                Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, 600, false);
                if (accountBalanceText != null) {
                    accountBalanceText.setTypeface(boldTypeface);
                }
                if (dollarSignText != null) {
                    dollarSignText.setTypeface(boldTypeface);
                }
            }

            // With the Vault feature the stash and unstash buttons get their click handlers.
            // Without it the whole vault area is hidden with INVISIBLE, so the layout around it
            // does not shift.
            if (userDataManager.isFeatureEnabled("Vault")) {
                if (stashButton != null) {
                    stashButton.setOnClickListener(new DashboardActionClickListener(this, 4));
                }
                if (unstashButton != null) {
                    unstashButton.setOnClickListener(new DashboardBackupClickListener(this, 2));
                }
            } else {
                View vault = findViewById(R.id.dashboard_money_vault);
                if (vault != null) {
                    // INVISIBLE keeps the vault's layout space while it is hidden.
                    vault.setVisibility(View.INVISIBLE);
                }
            }

            if (cardLastFourText != null) {
                // The last four digits stay hidden until updateDashboardViews finds a primary card
                // on the current account.
                cardLastFourText.setVisibility(View.GONE);
            }

            // From Android 13 the notification permission is requested at runtime. AndroidX
            // requires the result launcher to be registered before the activity is started, so
            // this happens in onCreate, and the null check keeps it to a single registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple listener = this::handlePnsNext;
                if (permissionLauncher == null) {
                    permissionLauncher = registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(), new PnsPermissionResultCallback(this, listener));
                }
            }
        } else {
            LptUtil.restartApp(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes this activity from all three managers' listener lists, so later service events
        // cannot reach a destroyed screen.
        if(userDataManager != null)
            userDataManager.listeners.remove(this);
        if(accountDataManager != null)
            accountDataManager.listeners.remove(this);
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the loading dialog shown in onResume so it is not left over a paused screen.
        // The next onResume shows it again while it reloads.
        dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is handled here. The grant is judged by fine location alone,
        // so a coarse-only grant is reported to the SDK as a refusal.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {

            boolean grantted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (grantted) {
                // In both branches the answer reaches the marketing SDK only when the application
                // instance exists and the Salesforce manager has initialized.
                if ((LooptApplication.instance != null) && (SalesforceManager.initialized)) {
                    SFMCSdk.requestSdk(new SfmcLocationPermissionRequest(true));
                }
            } else {
                if ((LooptApplication.instance != null) && (SalesforceManager.initialized)) {
                    SFMCSdk.requestSdk(new SfmcLocationPermissionRequest(false));
                }
            }

            // Setting this flag before continuing keeps continueDashboardFlow from requesting
            // location again. Without it, a refusal would lead straight back to the same request.
            userDataManager.locationPermissionRequested = true;
            continueDashboardFlow();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // While skipOnResume is set, resuming only asks for the notification permission. Every
        // load below is skipped.
        if (skipOnResume)
        {
            requestNotificationPermission();
            return;
        }
        // A closed account freezes the screen in its closed state: no loading dialog, no counter
        // and no reloads.
        if (userDataManager.accountClosed)
            return;

        // Reverses loadCustomCardBackground when the custom card is switched off. The bitmap is
        // cleared, the three overlay views return, and each balance text gets a zero-radius
        // shadow. The text colour set by applyBalanceShadow is left as it is.
        if(!showCustomCard && customCardBackgroundImg.getVisibility() == View.VISIBLE){
            customCardBackgroundImg.setImageBitmap(null);
            int shadowColor = ContextCompat.getColor(this, R.color.zenlero_white);
            View balanceLayout = findViewById(R.id.account_balance_layout);
            if(balanceLayout != null) balanceLayout.setVisibility(View.VISIBLE);
            View moneyVaultOverlap = findViewById(R.id.money_vault_overlap);
            if(moneyVaultOverlap != null) moneyVaultOverlap.setVisibility(View.VISIBLE);
            View moneyVaultBackgroundView = findViewById(R.id.money_vault_background);
            if(moneyVaultBackgroundView != null) moneyVaultBackgroundView.setVisibility(View.VISIBLE);

            TextView availableBalanceTxt = (TextView) findViewById(R.id.available_balance_txt);
            availableBalanceTxt.setShadowLayer(0, 0, 0, shadowColor);

            TextView txtCardLastFourDigits = (TextView) findViewById(R.id.txt_card_last_four_digits);
            txtCardLastFourDigits.setShadowLayer(ZERO, 0, 0, shadowColor);

            negativeBalanceText.setShadowLayer(ZERO, 0, 0, shadowColor);
            dollarSignText.setShadowLayer(ZERO, 0, 0, shadowColor);
            accountBalanceText.setShadowLayer(ZERO, 0, 0, shadowColor);
            balanceUnavailableText.setShadowLayer(ZERO, 0, 0, shadowColor);
            pendingDepositsText.setShadowLayer(ZERO, 0, 0, shadowColor);
        }


        // Shown before any load starts. onPendingLoadFinished dismisses it when the counter
        // reaches zero.
        showProgressDialog(R.string.dialog_loading_msg);

        // The counter is rebuilt on every resume: at most one of summary, the partner's rewards,
        // cashback or overdraft eligibility is loaded (the same if/else-if order is used below to
        // start it), plus two for account data (agreements and the interstitial). For example, with
        // a summary refresh needed and an account data manager, the count is 3.
        pendingLoadCount = 0;
        if(userDataManager.needsSummaryRefresh())
        {
            ++pendingLoadCount;
        }
        else if(userDataManager.hasPartnerSubscription())
        {
            ++pendingLoadCount;
        }
        else if(userDataManager.isFeatureEnabled("Reward.Cashback"))
        {
            ++pendingLoadCount;
        }
        else if(userDataManager.isFeatureEnabled("Overdraft"))
        {
            ++pendingLoadCount;
        }

        if(accountDataManager != null)
        {
            pendingLoadCount += 2;
        }
        // This chain must match the counting chain above branch for branch. A load started here
        // but not counted would leave the count short, and the dialog would close before that load
        // ends.
        if(userDataManager.needsSummaryRefresh())
        {
            userDataManager.loadSummary(this, null, SummaryType.Partial);
        }
        else if(userDataManager.hasPartnerSubscription())
        {
            // the partner's rewards (125/126) go on to the cashback rewards and overdraft
            accountDataManager.loadPartnerSubscriptions(this, accountDataManager.accountId);
        }
        else if(userDataManager.isFeatureEnabled("Reward.Cashback"))
        {
            accountDataManager.loadRewardInfo(this);
        }
        else if(userDataManager.isFeatureEnabled("Overdraft"))
        {
            gatewayApiManager.fetchOverdraftEligibility(this);
        }

        // Requested only while no refer-a-friend content is held. Any exception while the request
        // is built, such as a null current account, is printed and swallowed so the rest of
        // onResume still runs.
        if (userDataManager.isFeatureEnabled("AllowReferAFriend") && userDataManager.referAFriendContent == null) {
            try {
                ReferAFriendRequest request = new ReferAFriendRequest();
                request.setFirstname(userDataManager.firstName);
                request.setLastname(userDataManager.lastName);
                request.setEmail(userDataManager.primaryEmail);
                AccountFields accountFields = userDataManager.getCurrentAccount();
                request.setAccountStatus(accountFields.AccountStatus().CardAccountStatus.toString());
                request.setAccountIdentifier(userDataManager.getPrimaryAccountId());
                request.setDeviceTypeKey(DeviceTypeEnum.Android);
                request.setWebuserkey(0);
                gatewayApiManager.sendRequest(this, new ReferAFriendPacket(request), 248, 249);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(accountDataManager != null)
        {
            accountDataManager.loadAgreements(this);
            // 135/136: the interstitial the prompt chain opens (ResponseRunnable keeps it)
            accountDataManager.request(this, new GetInterstitialPacket(accountDataManager.sessionManager, accountDataManager.accountId), 135, 136);
        }

        // The flag is cleared as it is read, so each time it is set it triggers exactly one
        // balance refresh here.
        boolean needRefreshAccount = false;
        if(userDataManager.accountRefreshNeeded)
        {
            userDataManager.accountRefreshNeeded = false;
            needRefreshAccount = true;
        }

        if(needRefreshAccount)
        {
            accountDataManager.refreshBalance(this, accountDataManager.accountId, null, false);
        }
    }

    @Override
    public Dialog buildDialog(int id) {
        switch (id)
        {
            case DIALOG_EXIT_CONFIRM:
            {
                // The exit dialog cannot be cancelled, so the user must choose a button. Emphasis
                // goes to Cancel rather than Exit.
                HoloDialog exitDialog = new HoloDialog(this);
                exitDialog.setMessageRes(R.string.dialog_dashboard_exit_confirm);
                exitDialog.setCancelable(false);
                exitDialog.setPositiveButton(R.string.exit, new ExitConfirmListener(this));
                exitDialog.setButtonEmphasis(false,exitDialog.positiveButton);
                exitDialog.setNegativeButton(R.string.cancel,
                    LptUtil.getOnCancelListener(exitDialog));
                exitDialog.setButtonEmphasis(true,exitDialog.negativeButton);
                return exitDialog;
            }
            case DIALOG_ACTIVATE_CARD:
                HoloDialog primaryPhoneTypeDialog = new HoloDialog(this);
                primaryPhoneTypeDialog.setMessageRes(R.string.dialog_title_activate_card);
                primaryPhoneTypeDialog.messageText2.setVisibility(View.VISIBLE);
                primaryPhoneTypeDialog.setMessage2Res(R.string.dialog_message_activate_card);
                primaryPhoneTypeDialog.setCancelable(false);
                primaryPhoneTypeDialog.setPositiveButton(R.string.dialog_btn_yes_activate_card, new DashboardActionClickListener(this, 1));
                primaryPhoneTypeDialog.setNegativeButton(R.string.dialog_btn_no_activate_card, new DashboardBackupClickListener(this, 0));
                // The prompt counts as shown as soon as the dialog is built, before any button is
                // pressed. That is enough to stop continueDashboardFlow from offering it again.
                userDataManager.activateCardPromptShown = true;
                R$string.y0("activateCard.state.presentSucceeded", null);
                return primaryPhoneTypeDialog;
            case DIALOG_UBER_NEGATIVE_BALANCE:
                // Shown once: continueDashboardFlow sets negativeBalancePromptShown right after
                // asking for this dialog, and its only button is OK.
                HoloDialog negativeDialog = new HoloDialog(this);
                negativeDialog.setMessage(getString(R.string.uber_prompt_negatice_balance_head));
                negativeDialog.messageText2.setVisibility(View.VISIBLE);
                negativeDialog.setMessage2(getString(R.string.uber_prompt_negatice_balance_body));
                negativeDialog.setCancelable(false);
                negativeDialog.setIcon(R.drawable.ic_uber_enrollment);
                negativeDialog.setPositiveButton(R.string.ok, new DashboardDialogClickListener(this, negativeDialog, 0));
                return negativeDialog;

            case DIALOG_PUSH_NOTIFICATION:
                return buildFreeNotificationsDialog(new DashboardPnsListener(this, 0));

            case DIALOG_OVERDRAFT_NOT_ENROLL_NO_DD:
                // Passing false for the first argument selects the check mark icon. Learn more
                // goes through DashboardActionClickListener case 2, and Not now only dismisses.
                return createMessageDialog(false, R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_title,
                    R.string.overdraft_not_enroll_in_eligible_and_not_dd_dialog_content, R.string.button_learn_more, R.string.not_now, new DashboardActionClickListener(this, 2));

            // In both W9 dialogs Continue goes to VerifyW9ContinueListener. The first failure
            // cancels through a dialog click listener; the repeated failure's negative button only
            // dismisses.
            case DIALOG_VERIFY_W9_FAILED:{
                HoloDialog verifyW9Dialog = new HoloDialog(this);
                verifyW9Dialog.setIcon(R.drawable.ic_overdraft_warning_triangle);
                verifyW9Dialog.setMessageRes(R.string.vault_verify_w9_message_title);
                verifyW9Dialog.messageText2.setVisibility(View.VISIBLE);
                verifyW9Dialog.setMessage2Res(R.string.vault_verify_w9_message);
                verifyW9Dialog.setCancelable(false);
                verifyW9Dialog.setPositiveButton(R.string.continue_str, new VerifyW9ContinueListener(this, verifyW9Dialog));
                verifyW9Dialog.setNegativeButton(R.string.cancel, new DashboardDialogClickListener(this, verifyW9Dialog, 2));
                return verifyW9Dialog;
            }
            case DIALOG_VERIFY_W9_FAILED_MORE:{
                HoloDialog verifyW9FailedMoreDialog = new HoloDialog(this);
                verifyW9FailedMoreDialog.setIcon(R.drawable.ic_overdraft_warning_triangle);
                verifyW9FailedMoreDialog.setMessageRes(R.string.vault_verify_w9_message);
                verifyW9FailedMoreDialog.messageText2.setVisibility(View.VISIBLE);
                verifyW9FailedMoreDialog.setMessage2Res(R.string.vault_verify_w9_again_message);
                verifyW9FailedMoreDialog.setCancelable(false);
                verifyW9FailedMoreDialog.setPositiveButton(R.string.vault_verify_w9_again_positive, new VerifyW9ContinueListener(this, verifyW9FailedMoreDialog));
                verifyW9FailedMoreDialog.setNegativeButton(R.string.vault_verify_w9_again_negative, new DashboardDialogDismissListener(verifyW9FailedMoreDialog, 0));
                return verifyW9FailedMoreDialog;
            }
            default:
                return null;
        }
    }

    /**
     * Shows or hides the two first-balance overlays together. An overlay missing from the layout
     * is skipped.
     */
    public void setFirstBalanceVisible(boolean isVisible){
        if (isVisible) {
            View firstBalanceAmountOverlap = findViewById(R.id.first_balance_amount_overlap);
            if(firstBalanceAmountOverlap != null){
                firstBalanceAmountOverlap.setVisibility(View.VISIBLE);
            }
            View firstBalanceGapOverlap = findViewById(R.id.first_balance_gap_overlap);
            if(firstBalanceGapOverlap != null){
                firstBalanceGapOverlap.setVisibility(View.VISIBLE);
            }
        }
        else {
            View firstBalanceAmountOverlap = findViewById(R.id.first_balance_amount_overlap);
            if(firstBalanceAmountOverlap != null){
                firstBalanceAmountOverlap.setVisibility(View.GONE);
            }
            View firstBalanceGapOverlap = findViewById(R.id.first_balance_gap_overlap);
            if(firstBalanceGapOverlap != null){
                firstBalanceGapOverlap.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the prompt chain in a fixed order: push permission, location, family account ad,
     * interstitial, login ad, card activation, enrollment interstitial, negative balance notice,
     * video tutorial, overdraft prompts, backup cash video. It stops at the first step that shows
     * something. The push, location, family ad and tutorial steps call back into this method when
     * they finish, and their flags are then set so the next call moves past them.
     */
    public final void continueDashboardFlow() {
        // Prompt state 0 means push has not been asked yet. From Android 13 the runtime permission
        // is requested (when already granted, the chain goes on as the granted answer does); older
        // versions show the in-app dialog instead.
        if (PNSPreferenceManager.getPreference(this) == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // When the permission is already granted, the callback gets a granted answer
                    // directly. The subscription update and the next step then run without a
                    // system prompt.
                    new PnsPermissionResultCallback(this, this::handlePnsNext).onActivityResult(true);
                    return;
                }
                requestNotificationPermission();
                return;
            }
            showAlertDialog(DIALOG_PUSH_NOTIFICATION);
            return;
        }

        // Only prompt state 1 leads to the location request. The request is made while the
        // marketing SDK is initialized and the user data manager has not yet recorded a location
        // request.
        if (PNSPreferenceManager.getPreference(this) == 1) {
            if (SalesforceManager.initialized && !userDataManager.locationPermissionRequested) {
                List<String> permissionsToRequest = new ArrayList<>();
                boolean fineLocationAccessGranted = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                // If location permissions are not granted ask for them
                if (!fineLocationAccessGranted) {
                    permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                boolean coarseLocationAccessGranted = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!coarseLocationAccessGranted) {
                    permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }

                // Only the missing permissions are requested. If both are already granted, nothing
                // is asked and the chain goes straight on to the ads.
                if (!permissionsToRequest.isEmpty()) {
                    String[] permissionsArray = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                    // Request permissions
                    ActivityCompat.requestPermissions(this,
                            permissionsArray,
                            REQUEST_LOCATION_PERMISSION);
                    return;
                }
            }
        }

        UserDataManager dataManager = userDataManager;
        boolean showedFamilyAccountAd = false;
        if (!dataManager.familyAccountAdShown && dataManager.isFeatureEnabled("FamilyAccount")) {
            AccountFields accountFields = dataManager.getPrimaryAccount();
            // A null primary account counts as having no dependents.
            boolean isDependentAccountZero = !(accountFields != null && accountFields.DependentAccountCount > 0);
            // The ad needs no dependents, an ad counter of 0 or more, and the current time inside
            // the window given by string resources. Example: a counter of -1 never shows it; a
            // counter of 0 inside the window does.
            showedFamilyAccountAd = isDependentAccountZero && (CoreServices.getSettings().getFamilyAccountAdCounter() >= 0) && !dataManager.isOutsideDateRange(getString(R.string.family_account_ad_start_time), getString(R.string.family_account_ad_end_time));
        }

        if (showedFamilyAccountAd) {
            R$string.y0("familyAcct.state.adShown", null);
            userDataManager.familyAccountAdShown = true;
            adsShownCount++;
            Intent intent = new Intent(this, FamilyAccountAdvertisementActivity.class);
            // Started for a result, so that onActivityResult with REQUEST_SHOW_ADVERTISEMENT
            // resumes the chain after the ad closes.
            startActivityForResult(intent, REQUEST_SHOW_ADVERTISEMENT);
            return;
        }

        if(interstitialResponse != null)
        {
            String subscriptionMode = interstitialResponse.Mode;
            // Only modes "1" and "2" open the backup balance interstitial, along with the mode and
            // the subscription short name. Any other mode falls through to the login ad step.
            if(subscriptionMode.equals("1") || subscriptionMode.equals("2"))
            {
                Intent interstitialIntent = new Intent(this, InterstitialBackupBalanceActivity.class);
                interstitialIntent.putExtra("extra_interstitial_subscription_mode", subscriptionMode);
                interstitialIntent.putExtra("extra_interstitial_subscription", interstitialResponse.SubscriptionShortName);
                startActivity(interstitialIntent);
                // Cleared so that a later pass does not open the same interstitial again.
                interstitialResponse = null;
                return;
            }
        }

        // The login ad is skipped while enrollment or the negative balance notice is still due,
        // and then its counter is set to 2.
        boolean shouldSkipAd = userDataManager.needsUberEnrollment() ||
                (userDataManager.isUberLoyaltyEnrolled() && !userDataManager.negativeBalancePromptShown);
        boolean showedLoginAd = false;
        if (!shouldSkipAd) {
            if (!userDataManager.loginAdShown) {
                String adType = getString(R.string.ad_type);
                String adStartTime = getString(R.string.ad_start_time);
                String adEndTime = getString(R.string.ad_end_time);
                boolean isDashboardLoginAdShow = !LptUtil.isNullOrEmpty(adType) && !userDataManager.isOutsideDateRange(adStartTime, adEndTime);
                if (isDashboardLoginAdShow) {
                    int loginAdCounter = CoreServices.getSettings().getLoginAdCounter();
                    // Only a counter of exactly 0 shows the ad. For example, -1, 1 or 2 all leave
                    // showedLoginAd false.
                    showedLoginAd = loginAdCounter != -1 && loginAdCounter == 0;
                }
            }
        } else {
            CoreServices.getSettings().setLoginAdCounter(2);
        }

        if(showedLoginAd) {
            userDataManager.loginAdShown = true;
            adsShownCount++;
            startActivity(createClearTopIntent(LoginAdvertisementActivity.class));
            return;
        }

        // Card activation is offered when the feature is eligible or, failing that, allowed by
        // condition.
        boolean showPersoDialog = userDataManager.isFeatureEligible("Card.Activate");
        if (!showPersoDialog)
        {
            showPersoDialog = userDataManager.hasAllowCondition("Card.Activate");
        }

        // Also requires that the prompt has not been shown and that the primary account's
        // activation flag is set. With no primary account there is no dialog.
        boolean showActivateCardDialog = showPersoDialog && !userDataManager.activateCardPromptShown;
        if (showActivateCardDialog)
        {
            if(userDataManager.getPrimaryAccount() != null)
            {
                AccountFields accountFields = userDataManager.getPrimaryAccount();
                showActivateCardDialog = accountFields.PersoCardActivationPopFlag;
            }
            else
            {
                showActivateCardDialog = false;
            }
        }

        if (showActivateCardDialog)
        {
            showAlertDialog(DIALOG_ACTIVATE_CARD);
            return;
        }

        // The enrollment interstitial replaces the chain for this pass. Its screen is started with
        // clear top, without a result, so this method is not re-entered from here.
        if (userDataManager.needsUberEnrollment()) {
            startActivity(createClearTopIntent(EnrollmentInterstitialActivity.class));
            return;
        }

        if (userDataManager.isUberLoyaltyEnrolled() && !userDataManager.negativeBalancePromptShown) {
            showAlertDialog(DIALOG_UBER_NEGATIVE_BALANCE);
            R$string.y0("uberLoyalty.state.negativePopupPresentSucceeded", null);
            userDataManager.negativeBalancePromptShown = true;
            return;
        }

        // The tutorial appears at most once. The seen flag is saved before the dialog shows, and
        // the dialog shows only if Reward.Cashback is enabled and no ad screen was opened by this
        // instance.
        boolean hasBackupCashFeature = CoreServices.getSettings().getHasSeenVideoTutorials();
        boolean shouldShowBackupCashPrompt = !hasBackupCashFeature && userDataManager.isFeatureEnabled("Reward.Cashback");
        if(shouldShowBackupCashPrompt && adsShownCount < 1) {
            R$string.y0("video.tutorials.state.shown", null);

            CoreServices.getSettings().setHasSeenVideoTutorials(true);

            String title = getString(R.string.settings_option_video_tutorials);
            String subtitle = getString(R.string.video_tutorials_title);
            String btnPrimary = getString(R.string.video_tutorials_watch_video_title);
            String btnSecondary = getString(R.string.close_lower);
            VideoTutorialDialog videoTutorialDialog = new VideoTutorialDialog(this);
            GDVerticalButtonBaseDialog.populate(videoTutorialDialog, R.drawable.ic_video_play, title, subtitle, btnPrimary, btnSecondary);
            GDVerticalButtonBaseDialog.positiveButton.setOnClickListener(new EmailVerifyClickListener(this, videoTutorialDialog));
            // Closing the tutorial dismisses it and re-enters the chain. The seen flag is already
            // saved, so the next pass goes past this step to the overdraft checks.
            GDVerticalButtonBaseDialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoTutorialDialog.dismiss();
                    continueDashboardFlow();
                }
            });
            videoTutorialDialog.showCenteredFullWidth();
            return;
        }

        //overdraft
        if (userDataManager.isFeatureEnabled("Overdraft")){
            // OptinStatus is a nullable Boolean, so it is tested for null before the ! tests below
            // unbox it.
            final GetOverdraftEligibilityResponse response = userDataManager.overdraftEligibility;
            AccountFields accountFields = userDataManager.getCurrentAccount();
            BigDecimal balance = accountFields != null ? accountFields.getAvailableBalance() : null;
            if (response != null && response.OptinStatus != null) {
                // The opt-in prompt needs: not opted in, a qualified tier, and a balance of at
                // least zero. compareTo > -1 admits 0, so 0.00 gives 0 and qualifies, while -5.00
                // gives -1 and does not.
                if(!response.OptinStatus &&
                        response.QualifiedTier != OverdraftTierEnum.NoTier &&
                        balance != null &&
                        balance.compareTo(Money.Zero) > -1) {
                    // Also needs the pending flag, the settings switch, and no overdraft deep-link
                    // login. The overdraft-view route in updateDashboardViews sets that login
                    // flag, so after that route this prompt stays hidden.
                    if(userDataManager.overdraftPromptPending &&
                            CoreServices.getSettings().getShowOverDraftPrompt() &&
                            !CoreServices.getSettings().getOverdraftDeepLinkLogin()) {
                        String title = getResources().getString(R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_title);
                        String desc = getResources().getString(R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_content);
                        String primary = getResources().getString(R.string.overdraft_not_enroll_eligible_and_not_negative_balance_dialog_positive);
                        String secondary = getResources().getString(R.string.not_now);
                        GDVerticalButtonBaseDialog dialog = new GDVerticalButtonBaseDialog(this);
                        GDVerticalButtonBaseDialog.populate(dialog, R.drawable.ic_overdraft_check_mark, title, desc, primary, secondary);
                        GDVerticalButtonBaseDialog.positiveButton.setFontBold(dialog.context);
                        GDVerticalButtonBaseDialog.positiveButton.setTextColor(dialog.resources.getColor(R.color.primary_color_ach));
                        GDVerticalButtonBaseDialog.contentView.setFontRegular(dialog.context);

                        EmailVerifyClickListener overdraftOptInClickListener = new EmailVerifyClickListener(this, dialog);
                        GDVerticalButtonBaseDialog.positiveButton.setOnClickListener(overdraftOptInClickListener);

                        dialog.showCenteredFullWidth();
                    }
                } else if (!response.OptinStatus && response.QualifiedTier == OverdraftTierEnum.NoTier && response.IneligibilityReasonKey == IneligibilityReasonKeyEnum.NoDD &&
                        userDataManager.overdraftNoDDPromptPending){
                    // The no-direct-deposit branch covers not opted in, no tier and the NoDD
                    // reason. It shows its dialog only when its settings switch is on and no
                    // overdraft deep-link login is recorded.
                    if(CoreServices.getSettings().getShowOverDraftNotEnrollIneligibleForNoDDPrompt() && !CoreServices.getSettings().getOverdraftDeepLinkLogin()) {
                        showAlertDialog(DIALOG_OVERDRAFT_NOT_ENROLL_NO_DD);
                    }
                }
            }
            // Both pending flags are cleared whatever was shown. Each overdraft prompt is
            // therefore offered at most once each time these flags are set.
            userDataManager.overdraftPromptPending = false;
            userDataManager.overdraftNoDDPromptPending = false;
        }

        //VideoPlayer for backup cash feature
        if(userDataManager != null && userDataManager.isUberLoyaltyEnrolled() && !userDataManager.videoCompleted){
            // The backup cash video plays only for enrolled users who have not completed it. The
            // curtain goes to the prepared listener and the layout goes to the completion
            // listener.
            View backupCashVideoLayout = findViewById(R.id.balance_backup_cash_video_layout);
            if(backupCashVideoLayout != null){
                backupCashVideoLayout.setVisibility(View.VISIBLE);
                View backupCashVideoCurtain = findViewById(R.id.balance_backup_cash_video_curtain);
                if(backupCashVideoCurtain != null){
                    backupCashVideoCurtain.setVisibility(View.VISIBLE);
                }
                VideoView backupCashVideoView = findViewById(R.id.balance_backup_cash_video);
                if(backupCashVideoView != null) {
                    backupCashVideoView.setOnPreparedListener(new DashboardVideoPreparedListener(this, backupCashVideoView, backupCashVideoCurtain));
                    // The path names a raw resource of this package by its numeric id, in the
                    // android.resource scheme that VideoView accepts.
                    String videoPath = "android.resource://" + this.getPackageName() + "/2131689472";
                    backupCashVideoView.setOnCompletionListener(new DashboardVideoCompletionListener(this, backupCashVideoLayout));
                    backupCashVideoView.setVideoPath(videoPath);
                    backupCashVideoView.start();
                }
            }
        }
    }

    /**
     * Takes the push permission answer, where 1 means granted. Any other value unsubscribes,
     * switches the Salesforce manager off and sends the SDK a request. Both paths then re-enter
     * continueDashboardFlow.
     */
    public final void handlePnsNext(int result) {
        if (result == 1) {
            if(userDataManager != null)
            {
                userDataManager.updatePushSubscription(true, null);
            }
            continueDashboardFlow();
        } else {
            if(userDataManager != null)
            {
                userDataManager.updatePushSubscription(false, null);
                SalesforceManager.enabled = false;
                SFMCSdk.requestSdk(SalesforceSdkRequest.INSTANCE);
            }
            continueDashboardFlow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the advertisement result resumes the chain. Other request codes go only to the base
        // class.
        if(requestCode == REQUEST_SHOW_ADVERTISEMENT)
        {
            continueDashboardFlow();
        }
    }

    /**
     * A message of -1 leaves the second text empty and only sets its size. A secondaryAction of -1
     * leaves out the negative button. The primary button wraps the caller's listener in
     * DashboardDialogChainListener.
     */
    public HoloDialog createMessageDialog(Boolean isDDEnrolled, int title, int message, int primaryAction, int secondaryAction, View.OnClickListener onPrimaryClickListener){
        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessage(dialog.getContext().getString(title));
        dialog.messageText2.setVisibility(View.VISIBLE);
        if (message != -1) {
            dialog.setMessage2Res(message);
        } else {
            dialog.messageText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.getContext().getResources().getDimension(R.dimen.text_size_little_medium));
        }
        dialog.setCancelable(false);

        // true selects the no-tier triangle icon, false the check mark.
        int icon = isDDEnrolled ? R.drawable.ic_overdraft_has_no_tier_triangle : R.drawable.ic_overdraft_check_mark;
        dialog.setIcon(icon);

        dialog.setPositiveButton(primaryAction, new DashboardDialogChainListener(dialog, onPrimaryClickListener, 0));
        if (secondaryAction != -1) {
            dialog.setNegativeButton(secondaryAction, new DashboardDialogDismissListener(dialog, 1));
        }
        return dialog;
    }

    @Override
    public void onServiceEvent(int type, int code,Object data)
    {
        super.onServiceEvent(type, code,data);
        // Service events may come from other threads. Each one is posted to the UI thread as a
        // ResponseRunnable, and events are dropped once the activity is finishing or destroyed, so
        // no view of a dead screen is touched.
        if(!isDestroyed() && !isFinishing()) {
            runOnUiThread(new ResponseRunnable(this, type, code, data));
        }
    }

    /**
     * Its single View parameter fits the signature Android uses for a layout onClick handler. It
     * uses the same reset, force and load order as UpdateSummaryRunnable, and also shows the
     * loading dialog.
     */
    public void onRefreshBalanceClick(View view) {
        userDataManager.resetSummary();
        userDataManager.forceRefresh = true;
        userDataManager.loadSummary(this, null, SummaryType.Partial);
        showProgressDialog(R.string.dialog_loading_msg);
    }

    public final void updateDashboard() {
        // Opens the vault through the navigator, passing balanceStashed as its first flag.
        CoreServices.instance.navigator.openVault(this, balanceStashed, false, false, false);
    }

    /**
     * A null amount shows the unavailable state. A negative amount shows the negative marker and
     * prints the absolute value, so -12.50 shows the marker and 12.50. Zero and positive amounts
     * hide the marker.
     */
    public final void showBalance(Money money) {
        if (money == null) {
            showBalanceUnavailable();
            return;
        } else if (money.compareTo(new BigDecimal(0)) < 0) {

            if (negativeBalanceText != null) {
                negativeBalanceText.setVisibility(View.VISIBLE);
            }

            money = money.abs();
        }else {
            if(negativeBalanceText != null){
                negativeBalanceText.setVisibility(View.GONE);
            }
        }
        this.accountBalanceText.setText(LptUtil.formatMoney(money));
        if (accountBalanceText != null) {
            accountBalanceText.setVisibility(View.VISIBLE);
        }
        if (dollarSignText != null) {
            dollarSignText.setVisibility(View.VISIBLE);
        }
        if (balanceUnavailableText != null) {
            balanceUnavailableText.setVisibility(View.GONE);
        }
    }

    /**
     * The opposite of showBalance's view states: only the unavailable text stays visible.
     */
    public final void showBalanceUnavailable() {
        if (dollarSignText != null) {
            dollarSignText.setVisibility(View.GONE);
        }
        if (negativeBalanceText != null) {
            negativeBalanceText.setVisibility(View.GONE);
        }
        if (accountBalanceText != null) {
            accountBalanceText.setVisibility(View.GONE);
        }
        if (balanceUnavailableText != null) {
            balanceUnavailableText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relabels the vault buttons and title for a reward card. Passing false changes nothing, so an
     * earlier relabel is not undone.
     */
    public void setUnlimitedRewards(boolean forRewardCard) {
        if (forRewardCard) {
            if (stashButton != null) {
                stashButton.setText(R.string.save);
            }
            if (unstashButton != null) {
                unstashButton.setText(R.string.un_save);
            }
            ((LptTextView)findViewById(R.id.tv_vault_label)).setText(R.string.money_vault_savings);
        }
    }

    /**
     * synchronized so that two callers cannot both read the same count. Tracing from 3: calls take
     * it to 2, then 1, then 0, which dismisses the dialog, runs the closed-account check and
     * refreshes the buttons. An extra call at 0 goes to -1, still passes <= 0, repeats those steps
     * and resets the count to 0.
     */
    public final synchronized void onPendingLoadFinished() {
        --pendingLoadCount;
        if(pendingLoadCount <= 0)
        {
            dismissProgressDialog();
            showAccountClosedDialog();
            refreshDashboardButtons();
            pendingLoadCount = 0;
        }
    }

    public final void showAccountClosedDialog() {
        // For a fresh registration with no balance yet, a summary reload is scheduled every 5
        // seconds, up to 20 times (about 100 seconds). Only the first try draws the dashboard and
        // the first-balance overlays.
        if (justRegistered && summaryRetryCount < 20) {
            AccountFields accountFields = userDataManager.getCurrentAccount();
            // A balance of exactly zero counts as no balance, while a negative one counts as a
            // balance. A null account or a null balance also counts as none.
            boolean hasBalance = accountFields != null && accountFields.getAvailableBalance() != null && Money.Zero.compareTo(accountFields.getAvailableBalance()) != 0;
            if (!hasBalance) {
                if (summaryRetryCount == 0) {
                    updateDashboardViews();
                    setFirstBalanceVisible(true);
                }
                ++summaryRetryCount;
                new Handler().postDelayed(new UpdateSummaryRunnable(this), 5000);
                return;
            }
        }
        // Reached once a balance shows or the 20 retries are used up. The overlays are then hidden
        // and polling stops.
        if (justRegistered)  {
            justRegistered = false; //reset justRegistered
            setFirstBalanceVisible(false);
        }

        boolean shouldUpdateScreen = true;
        AccountFields accFields = userDataManager.getCurrentAccount();
        if (accFields != null) {
            CardAccountStatusReasonEnum cardStatus = accFields.AccountStatus().CardAccountStatusReason();
            // A restricted status shows the closed-account error while accountClosed is false.
            // LostStolen keeps the dashboard updating and leaves accountClosed false. Any other
            // restricted reason sets accountClosed, which skips updateDashboardViews here and
            // makes onResume return early from then on.
            if (BaseActivity.restrictedCardStatusReasons.contains(cardStatus)) {
                if(!userDataManager.accountClosed) {
                    shouldUpdateScreen = cardStatus == CardAccountStatusReasonEnum.LostStolen;
                    userDataManager.accountClosed = !shouldUpdateScreen;

                    if( !isFinishing() ){
                        showAccountClosedError(accFields.AccountStatus().CardAccountStatusReason(), userDataManager.treatmentMessage);
                    }
                }
            }
        }

        if (shouldUpdateScreen) {
            updateDashboardViews();
        }
    }

    public final void refreshDashboardButtons() {
        // The buttons fragment may be missing from the layout, in which case nothing is refreshed.
        DashboardButtonsFragment fragment = (DashboardButtonsFragment)getSupportFragmentManager().findFragmentById(R.id.dashboard_buttons_fragment);
        if (fragment != null)
        {
            fragment.setupButtons();
        }
    }

    /**
     * Redraws the header, theme, balance, vault and card digits. It then opens the pending
     * deep-link route, or, when no screen opens, continues the prompt chain.
     */
    public final void updateDashboardViews()
    {
        AccountFields accountFields = userDataManager.getCurrentAccount();
        if (accountFields != null)
        {
            // With an account, the text title is blanked and the logo is shown in its place.
            setTitleRes(R.string.blank);
            titleBar.setLogo(R.drawable.ic_titlebar, 36);
        }
        if(customCardBackgroundImg != null){
            customCardBackgroundImg.setVisibility(View.GONE);
        }
        // Enrollment switches the title bar and three backgrounds to the dark grey set. Otherwise
        // the light dashboard colours apply.
        if(userDataManager.isUberLoyaltyEnrolled()){
            titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);
            setViewBackground(R.id.account_balance_layout, R.color.zenlero_grey6);
            setViewBackground(R.id.money_vault_overlap, R.color.zenlero_grey6);
            setViewBackground(R.id.money_vault_background, R.color.zenlero_grey6);
        } else {
            titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_light);
            setViewBackground(R.id.account_balance_layout, R.color.dashboard_balance_divider_background);
            setViewBackground(R.id.money_vault_overlap, R.color.dashboard_account_balance_background);
            setViewBackground(R.id.money_vault_background, R.color.dashboard_account_balance_background);
        }

        View backupCashView = findViewById(R.id.txt_dashboard_backup_cash_enabled);
        View cardTrackingView = findViewById(R.id.txt_dashboard_tacking_card);
        // Card tracking wins when both the remote config flag and the account feature are on. The
        // backup cash label shows only when tracking is off and the user is enrolled.
        if(PNSPreferenceManager.isRemoteFeatureEnabled(RemoteConfigFeature$Feature.Card_AllowTracking) && userDataManager.isFeatureEnabled("Card.AllowTracking")){
            if(cardTrackingView != null)
                cardTrackingView.setVisibility(View.VISIBLE);

            if(backupCashView != null)
                backupCashView.setVisibility(View.GONE);

            cardTrackingView.setOnClickListener(new DashboardActionClickListener(this, 3));
        } else if(userDataManager.isUberLoyaltyEnrolled()){

            if(cardTrackingView != null)
                cardTrackingView.setVisibility(View.GONE);

            if(backupCashView != null)
                backupCashView.setVisibility(View.VISIBLE);

            backupCashView.setOnClickListener(new DashboardBackupClickListener(this, 1));
        } else {
            if(cardTrackingView != null)
                cardTrackingView.setVisibility(View.GONE);
            if(backupCashView != null)
                backupCashView.setVisibility(View.GONE);
        }

        // Without an account the pending-deposits text is hidden but keeps its space, and the
        // balance switches to the unavailable state.
        if (accountFields == null)
        {
            accountBalanceText.setText(R.string.blank);
            if (pendingDepositsText != null) {
                pendingDepositsText.setVisibility(View.INVISIBLE);
            }
            showBalanceUnavailable();
        }
        else
        {
            showBalance(accountFields.getAvailableBalance());
            if (pendingDepositsText != null) {
                pendingDepositsText.setVisibility(View.GONE);
            }
            Resources resources = getResources();
            BigDecimal pendingAmount = new BigDecimal(0);
            // The pending text is formatted in USD, and the custom negative prefix puts the minus
            // after the symbol instead of before it.
            DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
            currencyFormat.setCurrency(Currency.getInstance("USD"));
            currencyFormat.setNegativePrefix(currencyFormat.getCurrency().getSymbol() + "-");
            currencyFormat.setNegativeSuffix("");
            pendingAmount.compareTo(new BigDecimal(0));
            String formattedAmount = currencyFormat.format(pendingAmount);
            pendingDepositsText.setText(resources.getString(R.string.dashboard_pending_deposits, new SpannableString(formattedAmount)));
        }


        // The vault amount shrinks for large balances: above 10000 it uses small text, above 1000
        // medium, otherwise the layout size. Example: 10000.00 is not above 10000, so it gets
        // medium, and 1000.00 keeps the layout size.
        if (userDataManager.isFeatureEnabled("Vault"))
        {
            AccountFields vaultField = userDataManager.getSavingsAccount2();

            LptTextView stashedAmountText = findViewById(R.id.money_vault_stashed_amount_txt);
            LptTextView dollarSign = findViewById(R.id.money_vault_dollar_sign);

            if (dollarSign != null) {
                dollarSign.setVisibility(View.VISIBLE);
            }
            if (stashedAmountText != null) {
                stashedAmountText.setVisibility(View.VISIBLE);
            }

            if(userDataManager.getSavingsAccount2() != null){
                Money availableBalance = vaultField.getAvailableBalance();
                if(availableBalance.compareTo(new BigDecimal(10000)) > 0) {
                    stashedAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                    dollarSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_extra_small));
                } else if (availableBalance.compareTo(new BigDecimal(1000)) > 0) {
                    stashedAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                    dollarSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                }
                stashedAmountText.setText(LptUtil.formatMoney(availableBalance));
            }else{
                // Without a savings account, the empty amount string takes the place of a figure.
                stashedAmountText.setText(getString(R.string.empty_amount));
            }
        }
        if(accountFields != null)
        {
            // The digits appear only when the account has a primary card; otherwise they stay
            // hidden from onCreate.
            CardFields primaryCard = accountFields.getPrimaryCard();
            if(primaryCard != null)
            {
                String lastFour = primaryCard.CardLastFour;
                if(cardLastFourText != null) {
                    cardLastFourText.setVisibility(View.VISIBLE);
                }
                cardLastFourText.setText(getString(R.string.dashboard_card_last_four_digits, lastFour));
            }
        }

        ActivityRoutingManager activityRoutingManager = CoreServices.instance.activityRoutingManager;
        DeepLinkManager deepLinkManager = activityRoutingManager.deepLinkManager;
        // true when a navigator call already opened the screen
        boolean handled = false;
        // Starts true and turns false only when no screen opens. That is what lets
        // continueDashboardFlow run at the end.
        boolean navigated = true;
        Intent intent = null;
        UserDataManager userDataManager = CoreServices.getUserDataManager();
        // Each route either calls a navigator method (setting handled), sets an intent, or sets
        // neither when its feature gate fails. A route that isValidRoute rejects skips every
        // branch. Example: billpay with Payment.BillPay off sets neither, so the prompt chain runs
        // instead.
        if (deepLinkManager.isValidRoute(activityRoutingManager.pendingRoute))
        {
            if(activityRoutingManager.pendingRoute.equals("paper_check_intro")){
                if (userDataManager.isFeatureEnabled("WrittenCheck")) {
                    CoreServices.instance.navigator.openPaperCheck(this, OrderActivity.class);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("mobile_inbox")){
                intent = new Intent(this, DashBoardNotificationListActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("paper_check_pre_auth")){
                if (userDataManager.isFeatureEnabled("WrittenCheck")) {
                    CoreServices.instance.navigator.openPaperCheck(this, PreAuthorizeActivity.class);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("support")){
                intent = new Intent(this, SettingsSupportActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("vault_tutorial")){
                if (userDataManager.isFeatureEnabled("Vault")) {
                    CoreServices.instance.navigator.openVault(this, true, true, false, false);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("phone_edit")){
                intent = new Intent(this, SettingsPersonalInformationPhoneActivity.class);
                intent.putExtra("intent_extra_phone", LptUtil.formatPhoneNumber(userDataManager.primaryPhone));
            }
            else if(activityRoutingManager.pendingRoute.equals("white_label_bank_transfer") || activityRoutingManager.pendingRoute.equals("money_in_menu")){
                intent = new Intent(this, DepositMainActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("bank_transfer")){
                intent = new Intent(this, DepositSetupInstructionsActivity.class);
                intent.putExtra("DepositInstructions", 2);
            }
            else if(activityRoutingManager.pendingRoute.equals("security_settings_trusted_devices")){
                intent = new Intent(this, SupportTrustedDevicesActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("mrdc_intro")){
                if (userDataManager.isFeatureEnabled("Funding.CheckDeposit")) {
                    intent = new Intent(this, DepositCheckLandingActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("prize_savings")){
                if (userDataManager.isFeatureEligible("Vault.PrizeSavings")) {
                    intent = new Intent(this, PrizeSavingsInfoActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("paper_check_cancel_order")){
                if (userDataManager.isFeatureEnabled("WrittenCheck")) {
                    CoreServices.instance.navigator.openPaperCheck(this, CancelOrdersListActivity.class);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("paper_check")){
                if (userDataManager.isFeatureEnabled("WrittenCheck")) {
                    CoreServices.instance.navigator.openPaperCheck(this, OngoingActivity.class);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("mrdc_agreement")){
                if (userDataManager.isFeatureEnabled("Funding.CheckDeposit")) {
                    intent = new Intent(this, MRDCAgreementActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("billpay_add_biller")){
                if (userDataManager.isFeatureEnabled("Payment.BillPay")) {
                    CoreServices.instance.navigator.openBillPay(this, BillPayPayeeAddActivity.class);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("security_settings")){
                intent = new Intent(this, SecuritySettingsActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("overdraft-view")) {
                // Applies the same opt-in test as the overdraft prompt in continueDashboardFlow.
                // It records the overdraft deep-link login, which keeps that prompt hidden
                // afterwards.
                GetOverdraftEligibilityResponse response = userDataManager.overdraftEligibility;
                AccountFields fields = userDataManager.getCurrentAccount();
                BigDecimal balance = fields != null ? fields.getAvailableBalance() : null;
                if (userDataManager.isFeatureEnabled("Overdraft") && response != null && response.OptinStatus != null && !response.OptinStatus && response.QualifiedTier != OverdraftTierEnum.NoTier && balance != null && balance.compareTo(Money.Zero) > -1) {
                    CoreServices.getSettings().setOverdraftDeepLinkLogin(true);
                    Intent overdraftIntent = new Intent(this, OverdraftInformationActivity.class);
                    overdraftIntent.putExtra("intent_extra_overdraft_protection", userDataManager.overdraftEligibility);
                    intent = overdraftIntent;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("phone_verify")){
                intent = new Intent(this, SettingsPersonalInformationPhoneVerifyActivity.class);
                intent.putExtra("intent_extra_phone", LptUtil.formatPhoneNumber(userDataManager.primaryPhone));
            }
            else if(activityRoutingManager.pendingRoute.equals("billpay")){
                if (userDataManager.isFeatureEnabled("Payment.BillPay")) {
                    CoreServices.instance.navigator.openBillPay(this, BillPayPayeeListActivity.class);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("mmf_waiver")){
                if (userDataManager.isFeatureEligible("Membership.Waiver")) {
                    intent = new Intent(this, FeeWaiverActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("dd")){
                intent = new Intent(this, DepositSetupInstructionsActivity.class);
                intent.putExtra("DepositInstructions", 1);
            }
            else if(activityRoutingManager.pendingRoute.equals("cbr")){
                if (userDataManager.isFeatureEligible("Reward.Cashback")) {
                    intent = new Intent(this, CashBackInfoActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("p2p")){
                if (userDataManager.isFeatureEnabled("Payment.P2PSend")) {
                    CoreServices.instance.navigator.openSendMoney(this);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("home")){
                // home starts a new dashboard. With CLEAR_TOP and no single-top flag, Android
                // finishes the existing instance and creates a fresh one.
                intent = new Intent(this, DashboardActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("mrdc")){
                if (userDataManager.isFeatureEnabled("Funding.CheckDeposit")
                    && R$string.g0(this)) {
                    CoreServices.instance.navigator.openCheckDeposit(this, null);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("manage_card")){
                if (userDataManager.isManageCardOptionVisible()){
                    intent = new Intent(this, CardManageActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("vault")){
                if (userDataManager.isFeatureEnabled("Vault")) {
                    CoreServices.instance.navigator.openVault(this, true, false, false, false);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("reload_at_register") || activityRoutingManager.pendingRoute.equals("wmt_rapid_reload")){
                intent = new Intent(this, DepositSwipeReloadActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("address_edit")) {
                intent = new Intent(this, SettingsPersonalInformationActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("email_verify")){
                intent = new Intent(this, SettingsPersonalInformationEmailVerifyActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("family_account")){
                if (userDataManager.isFeatureEnabled("FamilyAccount")) {
                    if (userDataManager.getDependentAccountCount() > 0) {
                        intent = new Intent(this, FamilyAccountHomeActivity.class);
                    }
                    else {
                        intent = new Intent(this, FamilyAccountGetStartedActivity.class);
                    }
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("money_out_menu")){
                if (userDataManager.isFeatureEnabled("Payment.P2PSend") || userDataManager.isFeatureEnabled("Payment.BillPay")
                    || userDataManager.isFeatureEnabled("WrittenCheck")){
                    intent = new Intent(this, PaymentMainActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("paper_check_agreement")){
                if (userDataManager.isFeatureEnabled("WrittenCheck")) {
                    intent = new Intent(this, PaperCheckAgreementActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("paper_check_stop_payment")){
                if (userDataManager.isFeatureEnabled("WrittenCheck")) {
                    CoreServices.instance.navigator.openPaperCheck(this, StopPaymentListActivity.class);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("dd_learnmore")){
                intent = new Intent(this, DirectDepositInfoActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("notifications")){
                if (userDataManager.isFeatureEnabled("Account.AlertSettings")) {
                    CoreServices.instance.navigator.openAlertSettings(this, -1);
                    handled = true;
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("contact_info")) {
                intent = new Intent(this, SettingsPersonalInformationActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("email_edit")){
                intent = new Intent(this, SettingsPersonalInformationEmailActivity.class);
                intent.putExtra("intent_extra_email", userDataManager.primaryEmail);
            }
            else if(activityRoutingManager.pendingRoute.equals("settings")){
                intent = new Intent(this, SettingsHomeActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("eca_accept")){
                intent = new Intent(this, ECAAgreementActivity.class);
            }
            else if(activityRoutingManager.pendingRoute.equals("legal_agreements")){
                if(getResources().getBoolean(R.bool.ui_has_legacy_and_privacy_menus)) {
                    intent = new Intent(this, SettingsLegalMenuActivity.class);
                }
            }
            else if(activityRoutingManager.pendingRoute.equals("transactions")){
                intent = new Intent(this, DashBoardTransactionListActivity.class);
            }
        }

        if (!handled)
        {
            if (intent == null)
            {
                navigated = false;
            }
            else
            {
                // setFlags replaces any flags already on the intent. CLEAR_TOP finishes the
                // activities above an existing instance of the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getClass().getSimpleName();
                intent.getComponent().getShortClassName();
                startActivity(intent);
            }
        }

        // the pending route is consumed
        activityRoutingManager.pendingRoute = null;

        // The chain runs only when no screen was opened. When a deep-linked screen opens, the
        // prompts are not started beneath it.
        if (!navigated) {
            continueDashboardFlow();
        }
    }

    /**
     * A non-empty treatment message is shown as HTML in the dialog's scroll area. Otherwise a
     * fixed text is chosen from the status reason.
     */
    private void showAccountClosedError(CardAccountStatusReasonEnum statusReason, String message) {
        // Default Config
        HoloDialog accountClosedDialog = new HoloDialog(this);
        int key = R.string.dialog_account_closed_default;

        if (!LptUtil.isNullOrEmpty(message)) {
            LptTextView txtMessage = new LptTextView(this);
            txtMessage.setTextSize(16, 2);
            txtMessage.setGravity(Gravity.CENTER);
            txtMessage.setLinksClickable(true);
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
            int padding = LptUtil.dpToPx(this, 15f);
            txtMessage.setPadding(padding, padding, padding, padding);
            txtMessage.setTextAppearance(this, R.style.HoloDialogMessageStyle);
            // Heading and bold tags are stripped before Html.fromHtml, so those parts render at
            // the text view's own size and style. Links stay clickable through LinkMovementMethod.
            message = message.replaceAll("<h[1-6]>", "");
            message = message.replaceAll("</h[1-6]>", "");
            message = message.replace("<b>", "").replace("</b>", "");

            Spanned spanned = Html.fromHtml(message);
            txtMessage.setText(spanned);
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // The scroll area is capped at a third of the screen height. Example: a 2400 px tall
            // display caps it at 800 px. A message measured at 1000 px gets an 800 px scroll area,
            // while one at 600 px keeps its natural height.
            int maxHeight = displayMetrics.heightPixels / 3;
            accountClosedDialog.pickListScroll.setVisibility(View.VISIBLE);
            accountClosedDialog.pickListLayout.addView(txtMessage);
            // Get the measured height of the dialog message
            txtMessage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int messageHeight = txtMessage.getMeasuredHeight();
            // Check if message height goes beyond the limit
            if (messageHeight > maxHeight) {
                // Modify the height of the messageScrollView to fit the limit
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountClosedDialog.pickListScroll.getLayoutParams();
                params.height = maxHeight;
                accountClosedDialog.pickListScroll.setLayoutParams(params);
            }
        } else {
            // Update with different configs based on Reason Code
            switch (statusReason.ordinal()) {
                case 4:
                    key = R.string.dialog_account_closed_b4;
                    break;
                case 5:
                    key = R.string.dialog_account_closed_b5;
                    break;
                case 6:
                    key = R.string.dialog_account_closed_p9;
                    break;
                case 7:
                    key = R.string.dialog_account_closed_c5;
                    break;
                case 12:
                    key = R.string.dialog_account_closed_b3;
                    break;
                case 20:
                    key = R.string.dialog_account_closed_b7;
                    break;
                case 21:
                    key = R.string.dialog_account_closed_f1;
                    break;
                case 23:
                    key = R.string.dialog_account_closed_npnr;
                    break;
                case 24:
                    key = R.string.dialog_account_closed_ofac;
                    break;
                case 25:
                    key = R.string.dialog_account_closed_ofac_npnr;
                    break;
                default:
                    break;
            }
            accountClosedDialog.setMessageRes(key);
        }

        accountClosedDialog.setIcon(R.drawable.ic_alert);
        // The dialog cannot be cancelled. OK, handled by AccountClosedClickListener together with
        // the reason, is the only way to close it.
        accountClosedDialog.setPositiveButton(R.string.ok, new AccountClosedClickListener(this, accountClosedDialog, statusReason));
        accountClosedDialog.setCancelable(false);
        accountClosedDialog.show();
    }

    /**
     * Views missing from the layout are skipped. updateDashboardViews passes colour resources
     * here, and setBackgroundResource accepts those as well.
     */
    public final void setViewBackground(int id, int drawableId){
        View view = findViewById(id);
        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
    }

    /**
     * After the fade the view is made INVISIBLE, so it keeps its layout space. The end callback
     * does nothing once the activity is finishing or destroyed.
     */
    public final void fadeOutView (int viewId){
        final View target = findViewById(viewId);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!isFinishing() && !isDestroyed()) {
                    if (target != null) {
                        target.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        target.startAnimation(outAnimation);
    }

    /**
     * Decoding a sampled bitmap needs the image view's measured size. Before the first layout that
     * size is 0, so the call waits for one global layout pass and then runs again. Example: called
     * before layout, a width of 0 defers it; after a 1080 by 600 layout it decodes for that size.
     */
    public final void loadCustomCardBackground(final String path){
        int width = customCardBackgroundImg.getMeasuredWidth();
        int height = customCardBackgroundImg.getMeasuredHeight();
        if(width != 0 && height != 0)
        {
            customCardBackgroundImg.setImageBitmap(LptUtil.decodeSampledBitmap(this, path, width, height));
            //hide the icon
            fadeOutView(R.id.account_balance_layout);
            fadeOutView(R.id.money_vault_overlap);
            fadeOutView(R.id.money_vault_background);
            TextView availableBalanceTxt = (TextView) findViewById(R.id.available_balance_txt);
            applyBalanceShadow(availableBalanceTxt);
            TextView txtCardLastFourDigits = (TextView) findViewById(R.id.txt_card_last_four_digits);
            applyBalanceShadow(txtCardLastFourDigits);
            applyBalanceShadow(negativeBalanceText);
            applyBalanceShadow(dollarSignText);
            applyBalanceShadow(accountBalanceText);
            applyBalanceShadow(balanceUnavailableText);
            applyBalanceShadow(pendingDepositsText);

        }
        else
        {
            customCardBackgroundImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself first so it fires only once. Otherwise every
                    // later layout pass would decode the bitmap again.
                    customCardBackgroundImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadCustomCardBackground(path);
                }
            });
        }
    }

    /**
     * Makes the text white with a dark shadow of radius 2 over the custom image. onResume undoes
     * only the shadow, using a radius of 0.
     */
    public final void applyBalanceShadow(TextView availableBalanceTxt) {
        int shadowColor = ContextCompat.getColor(this, R.color.zenlero_dark_grey);
        float shadowRadius = 2;
        availableBalanceTxt.setTextColor(ContextCompat.getColor(this, R.color.zenlero_white));
        availableBalanceTxt.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

}
