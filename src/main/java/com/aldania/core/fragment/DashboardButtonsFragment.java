/*
 * Builds the dashboard's shortcut tiles and keeps them in step with account, card-lock and reward
 * events. The fragment registers as a listener with the user and budget data managers in onCreate,
 * adds the prepaid account data manager when cash back is enabled, and removes itself from all
 * three in onDestroy. setupButtons reads feature flags, card lock state and cached data from the
 * user data manager to show, hide and wire each tile, and does nothing until the fragment has a
 * view. onServiceEvent receives manager callbacks, moves the work onto the UI thread, then updates
 * the cash back tile or re-runs setupButtons and shows a dialog that createDialog builds by id.
 */
package com.aldania.core.fragment;

import app.callbacks.ActionClickListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.sdk.AnalyticsLogger;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.cashback.CashBackInfoActivity;
import com.aldania.core.activity.cashback.CashBackInfoURActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.vault.PrizeSavingsInfoActivity;
import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.activity.fortuneteller.FortuneTellerMainActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.referafriend.ReferAFriendActivity;
import com.aldania.core.activity.settings.CardLockActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.PrizeSavingsData;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.data.gdc.enums.CashBackRewardsScenarioEnum;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.view.BeanStyleMenuItem;
import com.aldania.core.extension.view.DashboardButtonItem;
import com.aldania.core.extension.view.ToggleStyleMenuItem;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.managers.CashBackRewardsScenarioManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Date;
import java.util.HashMap;

/**
 * Passed as the listener to every manager it registers with, so all of their results arrive
 * through onServiceEvent below.
 */
public class DashboardButtonsFragment extends BaseFragment implements ILptServiceListener
{
    /**
     * Assigned in onCreate; setupButtons and createDialog dereference it directly, so both rely on
     * onCreate having run first.
     */
    public UserDataManager userDataManager;
    /**
     * Only assigned inside setupButtons when the Reward.Cashback feature is on, so it stays null
     * otherwise; onDestroy checks for that before unregistering.
     */
    public AccountDataManager accountDataManager;
    public BudgetDataManager budgetDataManager;
    /**
     * These three hold the tile views found during the most recent setupButtons call and are
     * reassigned on every call; onServiceEvent updates cashBackItem in place.
     */
    public ToggleStyleMenuItem lockCardItem;
    public BeanStyleMenuItem cashBackItem;
    public BeanStyleMenuItem prizeSavingsItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; passing true would attach it twice.
        return inflater.inflate(R.layout.fragment_dashboard_buttons, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration happens here rather than with the view, so the listeners live for the whole
        // fragment lifetime, matching the removals in onDestroy.
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        budgetDataManager = CoreServices.instance.budgetDataManager;
        budgetDataManager.addListener(this);
    }

    @Override
    public void onDestroy()
    {
        // Each manager is checked separately because accountDataManager may never have been set;
        // the fragment removes itself from each manager's public listeners collection directly.
        if (budgetDataManager != null)
        {
            budgetDataManager.listeners.remove(this);
        }
        if (accountDataManager != null)
        {
            accountDataManager.listeners.remove(this);
        }
        if (userDataManager != null)
        {
            userDataManager.listeners.remove(this);
        }
        super.onDestroy();
    }

    public void setupButtons()
    {
        // getView is null before the view is created or after it is destroyed; returning early
        // then leaves every tile as it was.
        final View rootView = getView();
        if (rootView == null)
        {
            return;
        }

        // The lock tile appears only when AnalyticsLogger.hasLockableCard reports a lockable card
        // for this user; otherwise the else branch hides it.
        if (AnalyticsLogger.hasLockableCard(userDataManager))
        {
            // Read once per setupButtons call; the toggle listener below switches on this captured
            // value, which is why the lock result handling in onServiceEvent calls setupButtons
            // again so a fresh listener sees the new state.
            final CardLockStateEnum lockState = userDataManager.getCardLockState();
            lockCardItem = (ToggleStyleMenuItem)rootView.findViewById(R.id.layout_dashboard_view_lock_card);
            lockCardItem.setVisibility(View.VISIBLE);
            //noinspection ConstantConditions
            lockCardItem.getToggle().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("dashboard.action.lockCardToggleTap", null);
                    switch (lockState)
                    {
                        case Locked:
                            userDataManager.setCardLocked(DashboardButtonsFragment.this, false);
                            showProgressDialog(R.string.dialog_processing_msg);
                            break;
                        case Unlocked:
                            userDataManager.setCardLocked(DashboardButtonsFragment.this, true);
                            showProgressDialog(R.string.dialog_processing_msg);
                            break;
                        default:
                            showDialog(4203);
                            setupButtons();
                            break;
                    }
                }
            });
            // Locked and CantUnLock share the locked title; Unlocked, CantLock and any other state
            // fall through to the unlocked title.
            switch (lockState)
            {
                case Locked:
                case CantUnLock:
                    lockCardItem.setItemTitle(R.string.dashboard_view_locked_card);
                    break;
                case Unlocked:
                case CantLock:
                default:
                    lockCardItem.setItemTitle(R.string.dashboard_view_unlocked_card);
                    break;
            }
            //noinspection ConstantConditions
            lockCardItem.getToggle().setVisibility(View.GONE);
            lockCardItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("dashboard.action.lockCardCellTap", null);
                    Intent intent = new Intent(getActivity(), CardLockActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target in the task
                    // come forward with the activities above it closed, instead of stacking
                    // another copy; most tiles here use it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        else
        {
            // Found again by id because lockCardItem is only assigned in the branch above.
            rootView.findViewById(R.id.layout_dashboard_view_lock_card).setVisibility(View.GONE);
        }

        // Hidden on every call, like the budget, fortune teller, ride and help tiles further down,
        // so no earlier state can leave them showing.
        rootView.findViewById(R.id.layout_dashboard_view_dd).setVisibility(View.GONE);

        rootView.findViewById(R.id.layout_dashboard_view_transaction).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsLogger.logEvent("dashboard.action.transactionClicked", null);
                Intent intent = new Intent(getActivity(), DashBoardTransactionListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        View overdraftView = rootView.findViewById(R.id.layout_dashboard_view_overdraft);
        // Feature names are plain strings checked against the user data manager; the overdraft
        // tile's clicks go to an ActionClickListener built with this fragment.
        if (userDataManager.isFeatureEnabled("Overdraft"))
        {
            overdraftView.setVisibility(View.VISIBLE);

            overdraftView.setOnClickListener(new ActionClickListener(this));
        }
        else
        {
            overdraftView.setVisibility(View.GONE);
        }

        // Cash Back Rewards, Only to show when feature eligible
        cashBackItem = (BeanStyleMenuItem)rootView.findViewById(R.id.layout_dashboard_cash_back_rewards);
        if (userDataManager.isFeatureEnabled("Reward.Cashback"))
        {
            // When the prepaid account manager is missing, a short generic error toast appears,
            // but the tile below is still wired and made visible.
            accountDataManager = userDataManager.getPrepaidAccountDataManager();
            if (accountDataManager != null)
            {
                // Registering here is what lets the reward info result reach onServiceEvent and
                // fill in this tile.
                accountDataManager.addListener(this);
                // The spinner replaces the balance only when loadRewardInfo returns true; on false
                // the tile keeps whatever balance, spinner and alert state it already had.
                if (accountDataManager.loadRewardInfo(this))
                {
                    // Show a spinning progress indicator while the reward info loads
                    cashBackItem.balanceText.setVisibility(View.GONE);
                    // The animation is built once per tile object and reused: a full 0 to 360
                    // degree turn about the view's centre (0.5 of its own width and height) every
                    // 1200 ms, restarting indefinitely until onServiceEvent calls clearAnimation.
                    if (cashBackItem.spinAnimation == null)
                    {
                        LinearInterpolator interpolator = new LinearInterpolator();
                        cashBackItem.spinAnimation = new RotateAnimation(0.0F, 360.0F,
                                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        cashBackItem.spinAnimation.setInterpolator(interpolator);
                        cashBackItem.spinAnimation.setDuration(1200L);
                        cashBackItem.spinAnimation.setRepeatCount(Animation.INFINITE);
                        cashBackItem.spinAnimation.setRepeatMode(Animation.RESTART);
                    }
                    cashBackItem.loadingSpinner.startAnimation(cashBackItem.spinAnimation);
                    cashBackItem.loadingSpinner.setVisibility(View.VISIBLE);
                    cashBackItem.alertIcon.setVisibility(View.GONE);
                }
            }
            else
            {
                Toast.makeText(getActivity(), R.string.generic_error_msg, Toast.LENGTH_SHORT).show();
            }

            // Go to Cash Back Rewards info page.
            cashBackItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("dashboard.action.cbr_clicked", null);
                    // The tap does nothing until a reward response has been cached, so neither
                    // info screen opens without data to show.
                    GetRewardInfoResponse response = GetRewardInfoPacket.cache.get();
                    if (response == null)
                    {
                        return;
                    }
                    Intent intent;
                    // An unlimited-rewards type, as judged by AnalyticsLogger.isUnlimitedRewards
                    // on CashRewardTypeKey, opens the UR info screen; every other type opens the
                    // standard one.
                    if (response != null && AnalyticsLogger.isUnlimitedRewards(response.CashRewardTypeKey))
                    {
                        intent = new Intent(getActivity(), CashBackInfoURActivity.class);
                    }
                    else
                    {
                        intent = new Intent(getActivity(), CashBackInfoActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            // Made visible only after its click listener is in place, in both the manager and
            // no-manager cases.
            cashBackItem.setVisibility(View.VISIBLE);
        }
        else
        {
            cashBackItem.setVisibility(View.GONE);
        }

        // Prize Savings
        prizeSavingsItem = (BeanStyleMenuItem)rootView.findViewById(R.id.layout_dashboard_prize_savings_entries);
        if (userDataManager.isFeatureEnabled("Vault.PrizeSavings"))
        {
            prizeSavingsItem.setVisibility(View.VISIBLE);
            // EligibleEntries is shown as the tile's balance text; when no prize savings data is
            // loaded the tile reads "0".
            PrizeSavingsData data = userDataManager.getPrizeSavings();
            if (data != null)
            {
                prizeSavingsItem.showBalance(String.valueOf(data.EligibleEntries));
            }
            else
            {
                prizeSavingsItem.showBalance("0");
            }

            // Go to Prize Savings info page.
            prizeSavingsItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The click can arrive after the fragment has left its activity, so it only
                    // starts the screen while an activity exists and the fragment is added; unlike
                    // most tiles it sets no CLEAR_TOP flag and logs no event.
                    final BaseActivity activity = (BaseActivity)getActivity();
                    if (activity != null && DashboardButtonsFragment.this.isAdded())
                    {
                        Intent intent = new Intent(activity, PrizeSavingsInfoActivity.class);
                        intent.putExtra("intent_extra_navigate_directly", true);
                        startActivity(intent);
                    }
                }
            });
        }
        else
        {
            prizeSavingsItem.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.layout_dashboard_budget).setVisibility(View.GONE);

        rootView.findViewById(R.id.layout_dashboard_fortune_teller).setVisibility(View.GONE);

        // Starts PlaceMap2Activity without the CLEAR_TOP flag the neighbouring tiles use.
        rootView.findViewById(R.id.layout_dashboard_find_atm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AnalyticsLogger.logEvent("dashboard.action.findATMClicked", null);
                Intent intent = new Intent(getActivity(), PlaceMap2Activity.class);
                startActivity(intent);
            }
        });

        // Monthly maintenance fee
        if (userDataManager.isFeatureEnabled("Membership.Waiver"))
        {
            // The fee waiver tile is wired and shown only when Membership.Waiver is enabled, and
            // hidden otherwise.
            View layoutMonthlyFeeWaiver = rootView.findViewById(R.id.layout_dashboard_fee_waiver);
            layoutMonthlyFeeWaiver.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("dashboard.action.mmfWaiverTap", null);
                    Intent intent = new Intent(getActivity(), FeeWaiverActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            layoutMonthlyFeeWaiver.setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.findViewById(R.id.layout_dashboard_fee_waiver).setVisibility(View.GONE);
        }

        // Hidden here but given a listener and made visible again further down, so after
        // setupButtons the settings tile is always visible.
        rootView.findViewById(R.id.layout_dashboard_setting).setVisibility(View.GONE);

        // Refer a Friend
        if (userDataManager.isFeatureEnabled("AllowReferAFriend"))
        {
            // The refer tile needs both the feature flag and loaded content; its text is the
            // headline of the content's mobile tile call to action, and if either is missing the
            // tile is hidden.
            if (userDataManager.referAFriendContent != null)
            {
                DashboardButtonItem itemReferFriend = (DashboardButtonItem)rootView.findViewById(R.id.layout_refer_friend);
                ((TextView)itemReferFriend.findViewById(R.id.item_text)).setText(userDataManager.referAFriendContent.getCallsToAction().getMobileTileCTA().getHeadline());
                itemReferFriend.setVisibility(View.VISIBLE);
                itemReferFriend.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getActivity(), ReferAFriendActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else
            {
                rootView.findViewById(R.id.layout_refer_friend).setVisibility(View.GONE);
            }
        }
        else
        {
            rootView.findViewById(R.id.layout_refer_friend).setVisibility(View.GONE);
        }

        // Looked up again after being hidden above; this later block decides the tile's final
        // visibility.
        View layoutDashboardSetting = rootView.findViewById(R.id.layout_dashboard_setting);
        layoutDashboardSetting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), SettingsHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        layoutDashboardSetting.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.layout_dashboard_view_uber).setVisibility(View.GONE);

        // The virtual card tile opens the same settings home screen as the settings tile, but logs
        // its own analytics event first.
        if (userDataManager.isFeatureEnabled("Card.VirtualCard"))
        {
            View layoutDashboardVirtualCard = rootView.findViewById(R.id.layout_dashboard_virtual_card);
            layoutDashboardVirtualCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("virtualCard.action.dashboardCellTap", null);
                    Intent intent = new Intent(getActivity(), SettingsHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            layoutDashboardVirtualCard.setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.findViewById(R.id.layout_dashboard_virtual_card).setVisibility(View.GONE);
        }
        // Last hide step; every tile has now been explicitly shown or hidden by this call.
        rootView.findViewById(R.id.layout_dashboard_get_help).setVisibility(View.GONE);
    }

    /**
     * Called by the registered managers. Nothing happens once the fragment has no activity or is
     * no longer added, and the work is posted with runOnUiThread because it touches views and
     * dialogs.
     */
    @Override
    public void onServiceEvent(final int eventType, final int resultCode, final Object data)
    {

        final BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity != null && isAdded())
        {
            baseActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // For type 15, results 0 and 1 both dismiss the activity's progress dialog and
                    // open FortuneTellerMainActivity with a clear-top intent; other results are
                    // ignored.
                    if (eventType == 15)
                    {
                        switch (resultCode)
                        {
                            case 0:
                            case 1:
                            {
                                baseActivity.dismissProgressDialog();
                                baseActivity.startActivity(baseActivity.createClearTopIntent(FortuneTellerMainActivity.class));
                            }
                        }
                    }
                    else if (eventType == 40)
                    {
                        // Results 121 and 122 are handled the same way, with data treated as a
                        // GetRewardInfoResponse.
                        if (resultCode == 121 || resultCode == 122)
                        {
                            GetRewardInfoResponse rewardData = (GetRewardInfoResponse)data;
                            // Reset to the standard title first so a previous unlimited title
                            // never lingers; the branch below may set it again.
                            cashBackItem.setItemTitle(R.string.dashboard_view_cash_back_rewards);

                            // The cached response is the fallback when the event carries no data
                            // or an empty list; if the cache is also null or empty, the else
                            // branch hides balance, spinner and alert, leaving only the title.
                            if (rewardData == null || LptUtil.isEmpty(rewardData.RewardInformationList))
                            {
                                rewardData = GetRewardInfoPacket.cache.get();
                            }

                            if (rewardData != null && !LptUtil.isEmpty(rewardData.RewardInformationList))
                            {
                                RewardInformation selectedInfo = null;
                                boolean hasPrevYearReward = false;
                                // A PreviousRewardYear entry always wins over current-year
                                // entries, and the last of each type seen wins within its type.
                                // Example: [Current A, Previous B, Current C] selects A, then B,
                                // then keeps B because hasPrevYearReward is set; [Current A,
                                // Current C] selects C.
                                for (RewardInformation info : rewardData.RewardInformationList)
                                {
                                    if(info.RewardType == RewardType.PreviousRewardYear)
                                    {
                                        // Each previous-year entry logs a redeemable event, plus a
                                        // bad-account event when its status list holds
                                        // NegativeBalance or BadAccount.
                                        AnalyticsLogger.logEvent("dashboard.state.cbr_redeemable", null);
                                        if (info.RewardStatusList.contains(RewardStatusEnum.NegativeBalance) ||
                                                info.RewardStatusList.contains(RewardStatusEnum.BadAccount))
                                            AnalyticsLogger.logEvent("cashback.state.bad_account", null);
                                        if(info.RedeemableDate != null)
                                        {
                                            HashMap<String, String> parameters = new HashMap<>();
                                            // The parameter is LptUtil.daysBetween from
                                            // RedeemableDate to the current time, sent as a
                                            // string; it is logged only when a redeemable date is
                                            // present.
                                            parameters.put("context.num_decimal.redeemable_et", String.valueOf(LptUtil.daysBetween(info.RedeemableDate, new Date())));
                                            AnalyticsLogger.logEvent("cashback.state.redeemable", parameters);
                                        }
                                        hasPrevYearReward = true;
                                        selectedInfo = info;
                                    }
                                    else if (info.RewardType == RewardType.CurrentRewardYear)
                                    {
                                        // Assigned only while no previous-year entry has been
                                        // seen, so a current-year entry appearing after one cannot
                                        // displace it.
                                        if(!hasPrevYearReward){
                                            selectedInfo = info;
                                        }
                                        // Log pending redemption only for accounts in good standing
                                        if(!info.RewardStatusList.contains(RewardStatusEnum.NegativeBalance) && !info.RewardStatusList.contains(RewardStatusEnum.BadAccount)) {
                                            AnalyticsLogger.logEvent("cashback.state.pending_redeem", null);
                                        }
                                    }
                                }

                                // selectedInfo is null when the list holds neither reward type,
                                // and it is passed to getScenario as is.
                                CashBackRewardsScenarioEnum scenario = CashBackRewardsScenarioManager.getScenario(selectedInfo);
                                boolean isUnavailableScenario;
                                // For the listed scenarios the tile shows the alert icon instead
                                // of a balance; every other scenario shows an amount.
                                switch (scenario)
                                {
                                    case B:
                                    case D:
                                    case G:
                                    case H:
                                    case I:
                                        isUnavailableScenario = true;
                                        break;
                                    default:
                                        isUnavailableScenario = false;
                                        break;
                                }
                                // The host must be a DashboardActivity, since the cast throws for
                                // any other activity type; a null activity only skips the
                                // unlimited flag.
                                DashboardActivity activity = (DashboardActivity)getActivity();
                                if (AnalyticsLogger.isUnlimitedRewards(rewardData.CashRewardTypeKey))
                                {
                                    cashBackItem.setItemTitle(R.string.dashboard_view_cash_back_unlimited);
                                    if (activity != null)
                                    {
                                        activity.setUnlimitedRewards(true);
                                    }
                                }
                                else
                                {
                                    cashBackItem.setItemTitle(R.string.dashboard_view_cash_back_rewards);
                                }
                                if (isUnavailableScenario)
                                {
                                    cashBackItem.balanceText.setVisibility(View.GONE);
                                    cashBackItem.loadingSpinner.clearAnimation();
                                    cashBackItem.loadingSpinner.setVisibility(View.GONE);
                                    cashBackItem.alertIcon.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    // getString needs an attached context, so the literal "0.00"
                                    // is used when the fragment has become detached.
                                    String zeroAmount = getActivity() != null && getContext() != null
                                            ? getString(R.string.two_decimal_zeros)
                                            : "0.00";
                                    // With no entry selected, the zero string is shown; otherwise
                                    // AccruedBalance is formatted by LptUtil.formatAmount.
                                    cashBackItem.showBalance(selectedInfo != null ? LptUtil.formatAmount(selectedInfo.AccruedBalance) : zeroAmount);
                                }
                            }
                            else
                            {
                                // With no usable reward data the tile shows only its title:
                                // balance, spinner and alert are all hidden and the spin animation
                                // is stopped.
                                cashBackItem.balanceText.setVisibility(View.GONE);
                                cashBackItem.loadingSpinner.clearAnimation();
                                cashBackItem.loadingSpinner.setVisibility(View.GONE);
                                cashBackItem.alertIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if (eventType == 10)
                    {
                        // For type 10, tiles are rebuilt before the dialog appears so the lock
                        // tile's title and captured state match the new lock state; 56 shows
                        // dialog 4201 and 57 shows dialog 4203, while other results are ignored.
                        switch (resultCode)
                        {
                            case 56:
                                dismissProgressDialog();
                                setupButtons();
                                showDialog(4201);
                                break;
                            case 57:
                                dismissProgressDialog();
                                setupButtons();
                                showDialog(4203);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null while detached. Lock dialogs read the card lock state when they are built, so
     * after a lock result they describe the state that the preceding setupButtons call also used.
     */
    @Override
    public Dialog createDialog(int id)
    {
        if (getActivity() == null || getContext() == null)
        {
            return null;
        }
        DashboardActivity activity;
        switch (id)
        {
            case 4201: // Lock Card
                // Locked and CantUnLock get the locked header and detail; Unlocked and CantLock
                // get the unlocked message. Both offer Learn more, which opens the card lock
                // screen, and OK; every branch returns, so control never falls into case 1904.
                switch (userDataManager.getCardLockState())
                {
                    case Locked:
                    case CantUnLock:
                        final HoloDialog lockCardDialog = new HoloDialog(getActivity());
                        lockCardDialog.setMessageRes(R.string.dashboard_card_locked_header);
                        lockCardDialog.applyMessageFont(true);
                        lockCardDialog.setMessage2Res(R.string.dashboard_card_locked_detail);
                        lockCardDialog.negativeButton.setTextColor(getResources().getColor(R.color.primary_color));
                        lockCardDialog.setNegativeButton(R.string.learn_more, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(getActivity(), CardLockActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                lockCardDialog.cancel();
                            }
                        });
                        lockCardDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                lockCardDialog.cancel();
                            }
                        });
                        return lockCardDialog;
                    case Unlocked:
                    case CantLock:
                        final HoloDialog unlockCardDialog = new HoloDialog(getActivity());
                        unlockCardDialog.setMessageRes(R.string.dashboard_card_unlocked);
                        unlockCardDialog.negativeButton.setTextColor(getResources().getColor(R.color.primary_color));
                        unlockCardDialog.setNegativeButton(R.string.learn_more, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(getActivity(), CardLockActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                unlockCardDialog.cancel();
                            }
                        });
                        unlockCardDialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                unlockCardDialog.cancel();
                            }
                        });
                        return unlockCardDialog;
                    default:
                        // Any other lock state gets a message with the customer service number
                        // formatted into it, closed through dismissDialog.
                        Dialog dlg = HoloDialog.createWithListener(getActivity(),
                                getString(R.string.dashboard_card_unlockable, getString(R.string.customer_service_phone_number)),
                                new View.OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v)
                                    {
                                        dismissDialog();
                                    }
                                });
                        // Not cancelable, so the back key or a touch outside cannot close it; only
                        // its button does.
                        dlg.setCancelable(false);
                        return dlg;
                }

            case 1904:
                return HoloDialog.createWithMessageRes(getActivity(), R.string.generic_error_msg);
            case 4414:
                // The overdraft dialogs are built by the host DashboardActivity, so this cast also
                // needs that host type; 4414 and 4416 pass -1 where 4415 passes a content string.
                activity = (DashboardActivity)getActivity();
                return activity.createMessageDialog(true,
                        R.string.overdraft_not_enroll_and_negative_balance_dialog_title, -1,
                        R.string.ok, -1, null);
            case 4415:
                activity = (DashboardActivity)getActivity();
                return activity.createMessageDialog(false,
                        R.string.overdraft_not_enroll_and_in_eligible_reason_suspend_dialog_title,
                        R.string.overdraft_not_enroll_and_in_eligible_reason_suspend_dialog_content,
                        R.string.ok, -1, null);
            case 4416:
                activity = (DashboardActivity)getActivity();
                return activity.createMessageDialog(false,
                        R.string.overdraft_not_enroll_and_in_eligible_reason_other_dialog_title, -1,
                        R.string.ok, -1, null);
            case 4203: // Lock Card Fail
                // The failure text depends on the lock state at build time: CantLock and
                // CantUnLock have their own messages, and any other state gets the generic lock
                // error.
                switch (userDataManager.getCardLockState())
                {
                    case CantLock:
                        return HoloDialog.createWithMessageRes(getActivity(), R.string.unable_lock_card_msg);
                    case CantUnLock:
                        return HoloDialog.createWithMessageRes(getActivity(), R.string.unable_unlock_card_msg);
                    default:
                        return HoloDialog.createWithMessageRes(getActivity(), R.string.dashboard_card_lock_error);
                }
            default:
                break;
        }

        // Any unrecognised id, for example 9999, breaks out of the switch, rebuilds the tiles, and
        // still returns the generic card lock error dialog rather than null.
        setupButtons();
        return HoloDialog.createWithMessageRes(getActivity(), R.string.dashboard_card_lock_error);
    }
}
