/*
 * Builds the dashboard's button panel and wires each visible button to its screen. onCreate
 * fetches the user and budget managers from CoreServices and registers as a budget listener;
 * onCreateView inflates the layout, shows or hides rows by feature flags and sets click handlers
 * that log an analytics event where present and start the target activity; onServiceResult reacts
 * to results on the UI thread; onDestroy removes the listener registered in onCreate.
 */
package com.zenlero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.cashback.CashBackComingSoonActivity;
import com.zenlero.activity.dashboard.DashBoardTransactionListActivity;
import com.zenlero.activity.feewaiver.FeeWaiverActivity;
import com.zenlero.activity.fortuneteller.FortuneTellerMainActivity;
import com.zenlero.activity.map2.PlaceMap2Activity;
import com.zenlero.activity.settings.SettingsHomeActivity;
import com.zenlero.data.gdc.CashRewardInfo;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.extension.view.CashRewardsMenuItem;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.BudgetDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

/** Fragment that presents the various buttons for the dashboard */
public class DashboardButtonsFragment extends Fragment implements ILptServiceListener {

    // app data
    private BudgetDataManager budgetManager;
    /**
     * Read for feature flags and the prepaid account's reward balance while building the view.
     */
    private UserDataManager userManager;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        this.userManager = CoreServices.instance.userDataManager;
        this.budgetManager = CoreServices.instance.budgetDataManager;
        // Registered here so onServiceResult receives results; onDestroy removes it, so the
        // manager does not keep calling a destroyed fragment.
        this.budgetManager.addListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {

        // use layout
        View rootView = inflater.inflate(LayoutIds.fragment_dashboard_buttons, container, false);

        // customize layout

        // cash rewards section
        CashRewardsMenuItem cashRewards = (CashRewardsMenuItem) rootView.findViewById(IdRes.layout_dashboard_cash_back_rewards);
        // The row is shown if either check passes for "Reward.Cashback", so an allow condition
        // alone is enough to reveal it.
        boolean allowCashBackRewards = this.userManager.isFeatureAllowed("Reward.Cashback", false) || this.userManager.hasFeatureAllowCondition("Reward.Cashback");
        if(!allowCashBackRewards) {
            cashRewards.setVisibility(View.GONE);
        } else {

            // cash rewards balance
            CashRewardInfo cashRewardInfo = this.userManager.getAccount(AccountTypeEnum.Prepaid).CashRewardInfo();
            // With no reward info or no balance, only the balance label is hidden; the row itself
            // and its tap handler still appear.
            if(cashRewardInfo == null || cashRewardInfo.RewardBalance == null) {
                cashRewards.getBalance().setVisibility(View.GONE);
            } else {
                cashRewards.getBalance().setVisibility(View.VISIBLE);
                // A balance of zero pennies or less shows as "$0"; for example 250 pennies goes
                // through LptUtil.formatCurrency, while 0 or -50 shows "$0".
                if(cashRewardInfo.RewardBalance.toPennies() > 0) {
                    cashRewards.getBalance().setText(LptUtil.formatCurrency(cashRewardInfo.RewardBalance));
                } else {
                    cashRewards.getBalance().setText("$0");
                }
            }

            // listen for cashback rewards taps
            cashRewards.setOnClickListener(new View.OnClickListener(){
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CashBackComingSoonActivity.class);
                    // setFlags replaces any flags on the Intent with CLEAR_TOP, so if the target
                    // already runs in the task it is brought forward with the activities above it
                    // closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DashboardButtonsFragment.this.startActivity(intent);
                }
            });

            // now show the row
            cashRewards.setVisibility(View.VISIBLE);
        }


        // view transactions button
        View viewTransactions = rootView.findViewById(IdRes.layout_dashboard_view_transaction);
        viewTransactions.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FlurryManager.logEvent("Dashboard: Tapped Available Balance");
                final Intent intent = new Intent(getActivity(), DashBoardTransactionListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DashboardButtonsFragment.this.startActivity(intent);
            }
        });

        // budget button - hidden
        rootView.findViewById(IdRes.layout_dashboard_budget).setVisibility(View.GONE);

        // fortune teller button - hidden
        rootView.findViewById(IdRes.layout_dashboard_fortune_teller).setVisibility(View.GONE);


        // find atm button
        rootView.findViewById(IdRes.layout_dashboard_find_atm).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FlurryManager.logEvent("Dashboard: Tapped Find An ATM");
                Intent intent = new Intent(getActivity(), PlaceMap2Activity.class);
                // No flags are set here, unlike the other buttons; the place type is passed as an
                // extra under a package-style key.
                intent.putExtra("com.zenlero.zenlero.place.type", "ATMLocations");
                DashboardButtonsFragment.this.startActivity(intent);
            }
        });


        // mobile deposit button - hidden
        rootView.findViewById(IdRes.layout_dashboard_mrdc).setVisibility(View.GONE);


        // only show fee waiver button if the feature is allowed
        if(this.userManager.isFeatureAllowed("Membership.Waiver", false)) {
            View viewWaivers = rootView.findViewById(IdRes.layout_dashboard_fee_waiver);
            viewWaivers.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    FlurryManager.logEvent("Account: Tapped Fee Waiver");
                    Intent intent = new Intent(getActivity(), FeeWaiverActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DashboardButtonsFragment.this.startActivity(intent);
                }
            });
            viewWaivers.setVisibility(View.VISIBLE);
        } else {
            // When the feature is not allowed, the row is hidden and gets no click handler.
            rootView.findViewById(IdRes.layout_dashboard_fee_waiver).setVisibility(View.GONE);
        }

        // setting button
        View viewSetting = rootView.findViewById(IdRes.layout_dashboard_setting);
        viewSetting.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), SettingsHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DashboardButtonsFragment.this.startActivity(intent);
            }
        });
        // Settings is shown whatever the feature flags say.
        viewSetting.setVisibility(View.VISIBLE);


        return rootView;
    }

    @Override
    public final void onServiceResult(final int eventId, final int resultCode, Object data) {
        // The host activity must be a BaseActivity, since the cast is needed for
        // hideProgressDialog and openActivity; before attachment or after detachment getActivity
        // is null and the result is dropped.
        final BaseActivity activity = (BaseActivity) this.getActivity();
        if(activity == null || !this.isAdded()) {
            return;
        }
        // The work is posted with runOnUiThread so the dialog and activity calls run on the main
        // thread whatever thread delivered the result.
        activity.runOnUiThread(new Runnable(){
            @Override public final void run() {
                // fortune teller
                if(eventId == 15 && (resultCode == 0 || resultCode == 1)) {
                    activity.hideProgressDialog();
                    activity.openActivity(FortuneTellerMainActivity.class);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // budgetManager is null if onCreate never ran, so the check avoids removing a listener
        // that was never added.
        if(this.budgetManager != null) {
            this.budgetManager.removeListener(this);
        }
        super.onDestroy();
    }
}
