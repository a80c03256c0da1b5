/*
 * Drives the cash back rewards screen. onCreate looks up the views and registers with the account
 * data manager, and each onResume shows a progress dialog and requests reward info. Results arrive
 * in onServiceEvent, which does all view work on the UI thread. The reward info branch picks one
 * of three layouts from the reward type key, fills the pending and available reward sections, and
 * sets up the redeem button. Fields set there, such as maxRewardAmount and requiredMmfCount, are
 * later read by the program details dialog, and the listener is removed again in onDestroy.
 */
package com.aldania.core.activity.cashback;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.extension.BulletPointLayout;
import com.aldania.core.extension.ZenleRoCashBackRewardsInfoLayout;
import com.aldania.core.extension.ScrollableDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Cash back rewards screen.
 */
public class CashBackInfoActivity extends BaseActivity {

    public static final int        DEFAULT_CODE             = 0;

    /**
     * Assigned only when a PreviousRewardYear entry is shown; the redeem success branch hides it.
     */
    public ZenleRoCashBackRewardsInfoLayout availableRewardsLayout;
    public LinearLayout redeemSuccessLayout;
    public Button redeemButton;
    /**
     * Kept from the previous-year entry so the redeem click handler can read it when the user
     * taps.
     */
    public Date redeemableDate;
    /**
     * This field and the three below are filled by the reward info event and reused by
     * onClickedProgramDetails and the details dialog; until then they hold Java defaults of false,
     * null, null and 0.
     */
    public boolean isUnlimited = false;
    public Money maxRewardAmount;
    public AccountDataManager accountManager;
    public int requiredMmfCount;

    /**
     * On service event listener for reward information and redemption requests.
     *
     * @param provider data service event provider.
     * @param event Event type.
     * @param data Data for the event.
     */
    @Override
    public void onServiceEvent(final int provider, final int event, final Object data) {
        super.onServiceEvent(provider, event, data);
        final CashBackInfoActivity activity = this;
        // Android views may only be touched on the UI thread, so the whole handler is posted
        // there; provider, event and data are final so the runnable can capture them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only events from provider 40 are handled; any other provider reaches only the
                // superclass call above.
                if (provider == 40) {
                    switch (event) {
                        // redeem succeeded
                        case 123: {
                            // On success the available rewards section and the button are hidden,
                            // and the success layout takes their place.
                            dismissProgressDialog();
                            availableRewardsLayout.setVisibility(View.GONE);
                            redeemButton.setVisibility(View.GONE);
                            redeemSuccessLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                        // redeem failed
                        case 124: {
                            dismissProgressDialog();
                            // The event data is cast to GdcResponse so the generic error message
                            // can be built from it.
                            LptNetworkErrorMessage.showGenericError(CashBackInfoActivity.this, (GdcResponse) data);
                            break;
                        }
                        // reward information received
                        case 121: {
                            dismissProgressDialog();
                            // The handler takes the reward data from the packet cache, not from
                            // the event's data argument.
                            GetRewardInfoResponse cashbackInfo = GetRewardInfoPacket.cache.get();
                            isUnlimited = ei.y(cashbackInfo.CashRewardTypeKey);
                            maxRewardAmount = cashbackInfo.MaxRewardAmount;
                            requiredMmfCount = cashbackInfo.RequiredMmfCount;

                            // Update titles
                            TextView title = findViewById(R.id.txt_cbr_title);
                            // Three layouts: unlimited hides the in-page title and shows the
                            // unlimited layout; type key 1 shows the in-page title and the program
                            // details text; any other key shows the unlimited layout under the
                            // standard screen title.
                            if (isUnlimited) {
                                titleBar.setTitle(R.string.cash_back_unlimited_rewards_screen_title);
                                title.setVisibility(View.GONE);

                                findViewById(R.id.layout_unlimited).setVisibility(View.VISIBLE);
                                findViewById(R.id.txt_program_details).setVisibility(View.GONE);
                            } else if (cashbackInfo.CashRewardTypeKey == 1) {
                                titleBar.setTitle(R.string.cash_back_rewards_screen_title);
                                findViewById(R.id.layout_unlimited).setVisibility(View.GONE);
                                findViewById(R.id.txt_program_details).setVisibility(View.VISIBLE);

                                title.setVisibility(View.VISIBLE);
                                title.setText(R.string.cash_back_title);
                            } else {
                                titleBar.setTitle(R.string.cash_back_rewards_screen_title);
                                title.setVisibility(View.GONE);
                                findViewById(R.id.layout_unlimited).setVisibility(View.VISIBLE);
                                findViewById(R.id.txt_program_details).setVisibility(View.GONE);
                            }

                            // fill maximum wmt amount
                            TextView cbWmt = findViewById(R.id.txt_cb_detail_wmt);
                            // The Money value is passed as a format argument, so it is rendered
                            // through the string resource's placeholder.
                            cbWmt.setText(getString(R.string.cash_back_inspirational_detail_wmt,
                                    maxRewardAmount));

                            // Only CurrentRewardYear and PreviousRewardYear entries are acted on,
                            // and other types fall through the switch. If two entries share a
                            // type, the later one overwrites the earlier one in the same layout.
                            for (RewardInformation ri : cashbackInfo.RewardInformationList) {
                                switch (ri.RewardType) {
                                    case CurrentRewardYear: {
                                        // fill pending reward layout
                                        ZenleRoCashBackRewardsInfoLayout pendingLayout = findViewById(R.id.layout_pending_rewards_section);
                                        pendingLayout.showRewardInfo(requiredMmfCount, ri);
                                        pendingLayout.setVisibility(View.VISIBLE);

                                        break;
                                    }
                                    case PreviousRewardYear: {
                                        // display redeem reward layout
                                        availableRewardsLayout = findViewById(R.id.layout_available_rewards_section);
                                        availableRewardsLayout.showRewardInfo(requiredMmfCount, ri);
                                        availableRewardsLayout.setVisibility(View.VISIBLE);

                                        redeemableDate = ri.RedeemableDate;

                                        // The button is hidden first, so a previous-year reward
                                        // flagged NegativeBalance or BadAccount leaves it hidden
                                        // even if an earlier load showed it.
                                        redeemButton.setVisibility(View.GONE);
                                        if (!ri.RewardStatusList.contains(RewardStatusEnum.NegativeBalance) &&
                                                !ri.RewardStatusList.contains(RewardStatusEnum.BadAccount)) {
                                            redeemButton.setVisibility(View.VISIBLE);
                                            // The listener reads the redeemableDate field when
                                            // tapped, not the entry captured here, so it always
                                            // uses the latest load's date.
                                            redeemButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Log redeem
                                                    if (redeemableDate != null) {
                                                        HashMap<String, String> params = new HashMap<>();
                                                        params.put("context.num_decimal.redeemed_et", String.valueOf(LptUtil.getDaysBetween(redeemableDate, new Date())));
                                                        ei.H("cashback.action.cbr_redeem_clicked", params);
                                                    }
                                                    showProgressDialog(R.string.dialog_redeeming_msg);
                                                    // activity is the outer instance captured at the
                                                    // top, because this inside the listener would refer
                                                    // to the listener itself.
                                                    accountManager.redeemReward(activity);
                                                }
                                            });
                                        }
                                        findViewById(R.id.separator_below_available_rewards).setVisibility(View.VISIBLE);

                                        break;
                                    }
                                }
                            }

                            break;
                        }
                        // reward information request failed
                        case 122: {
                            // After a failed load the error is shown first, then relaunchRoot is
                            // called with this activity and no extra data.
                            dismissProgressDialog();
                            LptNetworkErrorMessage.showGenericError(CashBackInfoActivity.this, (GdcResponse) data);
                            RootActivity.relaunchRoot(CashBackInfoActivity.this, null);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Display program details screen or dialog.
     *
     * @param view View who originated the event.
     */
    public void onClickedProgramDetails(final View view) {
        ei.H("cashback.action.howItWorksTap", null);

        // The cache is checked here as well as isUnlimited, so type key 2 also opens the
        // how-it-works screen. Any other case shows dialog 1401, which buildDialog creates.
        GetRewardInfoResponse rewardInfo = GetRewardInfoPacket.cache.get();
        boolean usesHowItWorksScreen = rewardInfo != null &&
                rewardInfo.CashRewardTypeKey == 2;
        if (isUnlimited || usesHowItWorksScreen) {
            startActivity(createClearTopIntent(CashBackHowItWorksActivity.class));
        }
        else {
            // program details dialog
            showAlertDialog(1401);
        }
    }

    /**
     * This method sets the layout for the activity elements.
     *
     * @param savedInstanceState saved instance state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cash_back_rewards);
        ei.H("cashback.state.landing", null); // Log event

        // availableRewardsLayout is not looked up here, because it is only found once a
        // previous-year entry appears.
        redeemButton = findViewById(R.id.btn_redeem_now);

        redeemSuccessLayout = findViewById(R.id.layout_redeem_success);

        accountManager = CoreServices.getInstance().getAccountDataManager();
        // This registration is paired with the removal in onDestroy.
        accountManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreate never reached the manager assignment.
        if (accountManager != null) {
            accountManager.listeners.remove(this);
        }
        super.onDestroy();
    }

    /**
     * On resume calls Get Reward information.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reward info is requested on every resume, so returning to this screen reruns all of the
        // layout updates in the reward info branch.
        showProgressDialog(R.string.loading);
        accountManager.loadRewardInfo(this);
    }

    /**
     * Creates GDC dialogs.
     *
     * @param dialogId Dialog identifier.
     *
     * @return Returns created dialog.
     */
    @Override
    public Dialog buildDialog(final int dialogId) {
        switch (dialogId) {
            // program details
            case 1401: {
                // The dialog text uses maxRewardAmount and requiredMmfCount from the last reward
                // info event; before that event they are null and 0.
                final ScrollableDialog dialog = new ScrollableDialog(this);
                View.OnClickListener dismissListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                };

                dialog.positiveButton.setText(R.string.ok);
                dialog.positiveButton.setVisibility(View.VISIBLE);
                dialog.positiveButton.setOnClickListener(dismissListener);

                View dialogContent = LayoutInflater.from(this).inflate(R.layout.item_cashback_program_details_dialog, null, false);
                ((BulletPointLayout)dialogContent.findViewById(R.id.bullet_point2)).
                        getTextView().setText(getString(R.string.cash_back_rewards_program_details_txt2, maxRewardAmount));
                ((BulletPointLayout)dialogContent.findViewById(R.id.bullet_point3)).
                        getTextView().setText(
                            String.format(Locale.US, getString(R.string.cash_back_rewards_program_details_txt3), requiredMmfCount));

                dialog.pickListScroll.setVisibility(View.VISIBLE);
                dialog.pickListLayout.addView(dialogContent);
                return dialog;
            }
            default:
                // Any dialog id other than 1401 yields null.
                return null;
        }
    }
}
