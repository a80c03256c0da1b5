/*
 * Hosts the bank transfer dashboard, which has two tabs: history and scheduled transfers. Each tab
 * swaps its fragment into content_layout and restyles the tab bar through selectTab. The title
 * bar's right button opens the accounts screen. The activity handles intents both at creation and
 * in onNewIntent: a success action switches to the matching tab and refetches that tab's data, and
 * an add-account result extra is shown through ACHPullUtils. The gateway listener is added in
 * onCreate and removed in onDestroy.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;

public class ACHPullDashboardActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * selectTab treats this index as the scheduled tab, and any other value selects history.
     * Nothing shown changes it, so passing it always selects the scheduled view.
     */
    public int selectedTab = 1;
    public LinearLayout historyTabLayout;
    public LinearLayout scheduledTabLayout;
    public Fragment historyFragment;
    public Fragment scheduledFragment;
    public FragmentManager fragmentManager;
    public TextView historyLabel;
    public TextView scheduledLabel;

    /**
     * A fragment that is not yet added replaces whatever occupies content_layout, and the change
     * is committed.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.replace(R.id.content_layout, fragment);
            transaction.commit();
        }
        else {
            transaction.show(fragment);
        }
    }

    /**
     * Creates the chosen fragment if needed, gives its tab the green oval and a bold label, clears
     * the other tab, then shows the fragment. Example: selectTab(0) with selectedTab 1 takes the
     * history branch.
     */
    public final void selectTab(int tabIndex) {
        if (tabIndex == selectedTab) {
            if (scheduledFragment == null) {
                scheduledFragment = new ACHPullScheduledFragment();
            }
            scheduledTabLayout.setBackground(getResources().getDrawable(R.drawable.bg_oval_green));
            historyTabLayout.setBackground(null);
            historyLabel.setTypeface(null, Typeface.NORMAL);
            scheduledLabel.setTypeface(null, Typeface.BOLD);
            showFragment(scheduledFragment);
            ei.H("achPull.action.dbScheduleTap", null);
        }
        else {
            if (historyFragment == null) {
                historyFragment = new ACHPullHistoryFragment();
            }
            historyTabLayout.setBackground(getResources().getDrawable(R.drawable.bg_oval_green));
            scheduledTabLayout.setBackground(null);
            historyLabel.setTypeface(null, Typeface.BOLD);
            scheduledLabel.setTypeface(null, Typeface.NORMAL);
            showFragment(historyFragment);
            ei.H("achPull.action.dbHistoryTap", null);
        }
    }

    @Override
    public void onBackPressed() {
        ei.H("achPull.action.dbBackTap", null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // tab1 is history (index 0) and tab2 is scheduled (selectedTab).
        switch (view.getId()) {
            case R.id.tab1_layout:
                selectTab(0);
                break;
            case R.id.tab2_layout:
                selectTab(selectedTab);
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_dashboard);
        fragmentManager = getSupportFragmentManager();
        historyTabLayout = findViewById(R.id.tab1_layout);
        scheduledTabLayout = findViewById(R.id.tab2_layout);
        historyLabel = findViewById(R.id.tv_label_history);
        scheduledLabel = findViewById(R.id.tv_label_scheduled);
        historyTabLayout.setOnClickListener(this);
        scheduledTabLayout.setOnClickListener(this);
        // History is the first tab. Its fragment is committed directly instead of through
        // selectTab, so no tab styling is applied here.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        historyFragment = new ACHPullHistoryFragment();
        transaction.replace(R.id.content_layout, historyFragment);
        transaction.commit();
        titleBar.setTitleAndRightText(R.string.bank_transfer, R.string.accounts);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(createClearTopIntent(ACHPullAccountsActivity.class));
                ei.H("achPull.action.dbAccountsTap", null);
            }
        });
        // Paired with the listener removal in onDestroy.
        GatewayAPIManager.getInstance().addListener(this);
        ei.H("achPull.state.dbShown", null);

        Intent intent = getIntent();
        // An add-account result passed in the launch intent is shown on arrival.
        if (intent.hasExtra("intent_extra_ach_pull_add_account_content_result")) {
            ACHPullUtils.showLinkedAccountResult(this, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // A success action picks the tab that matches the schedule type. The extra defaults to
        // true, so an intent without it is treated as one-time and shows history.
        if (action != null && action.equals("action_ach_success")) {
            boolean isOneTime = intent.getBooleanExtra("intent_extra_ach_schedule_is_one_time", true);
            if (isOneTime) {
                selectTab(0);
                // instanceof is false for a null field, so the refetch runs only when the fragment
                // exists. selectTab just above creates it if needed.
                if (historyFragment instanceof ACHPullHistoryFragment) {
                    GatewayAPIManager.getInstance().fetchAchTransactionHistory((ACHPullHistoryFragment) historyFragment);
                }
            } else {
                selectTab(selectedTab);
                if (scheduledFragment instanceof ACHPullScheduledFragment) {
                    GatewayAPIManager.getInstance().fetchAchPullScheduled((ACHPullScheduledFragment) scheduledFragment);
                }
            }
        }
        // An add-account result can also be delivered to the running instance, and it is shown the
        // same way as at creation.
        if (intent.hasExtra("intent_extra_ach_pull_add_account_content_result")) {
            ACHPullUtils.showLinkedAccountResult(this, intent);
        }
    }

    @Override
    public Dialog buildDialog(int dialogId) {
        Dialog dialog;
        switch (dialogId) {
            case 1904:
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
                break;
            case 4102: //show not eligible dialog
                dialog = ACHPullUtils.showNotEligibleDialog(this);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
}
