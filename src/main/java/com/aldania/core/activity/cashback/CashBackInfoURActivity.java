/*
 * Shows the cash-back rewards screen, with the current year's accrued balance, a twelve-month
 * histogram of monthly rewards, and a redeem option for the previous year's balance. onCreate
 * registers the activity with the account data manager, and onDestroy removes it. Each onResume
 * requests reward info. Results come back through onServiceEvent, which builds the month list and
 * fills the views. The histogram, showMonth and the redeem dialogs then share the monthInfos list
 * and the stored redeemableAmount. A redeem confirmed in the dialog goes back through the same
 * manager, and its success or failure arrives as another service event.
 */
package com.aldania.core.activity.cashback;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.RewardInformation;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.extension.view.HistogramView;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listens for account service events, so it must stay registered with accountManager only between
 * onCreate and onDestroy.
 */
public class CashBackInfoURActivity extends BaseActivity {

    public static final int defaultValue = 0;
    public View rootView;
    public AccountDataManager accountManager;
    public Group redeemGroup;
    /**
     * Set only when the previous reward year qualifies, and reused by the confirm dialog and the
     * success dialog.
     */
    public Money redeemableAmount;
    public PopupWindowUtils popupUtils;
    public HistogramView histogram;
    public LinearLayout monthLayout;
    /**
     * Always holds twelve entries after a successful build, ordered from the redeemable date's
     * month onward. The histogram and showMonth index into it by position 0 to 11.
     */
    public GDArray<MonthInfo> monthInfos = new GDArray<>();
    /**
     * Last MonthlyCycleList seen for the current reward year; may be null or empty.
     */
    public GDArray<RewardInformation.MonthlyInfo> monthlyCycles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_back_unlimited_rewards);
        ei.H("cashback.state.landing.ur", null);
        titleBar.setTitle(R.string.cash_back_unlimited_rewards_screen_title);

        rootView = findViewById(R.id.root_view);
        monthLayout = findViewById(R.id.ll_month);
        popupUtils = new PopupWindowUtils(this, rootView);
        redeemGroup = (Group) findViewById(R.id.group_redeem);
        accountManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Registration is paired with the removal in onDestroy, so the manager does not keep
        // notifying a finished activity.
        accountManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before onCreate reached the manager lookup.
        if (accountManager != null) {
            accountManager.listeners.remove(this);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, not only the first. The progress dialog stays up until
        // the next controller-40 event reaches onServiceEvent.
        showProgressDialog(R.string.loading);
        accountManager.loadRewardInfo(this);
    }

    @Override
    public void onServiceEvent(final int controller, final int actionId, final Object response) {
        super.onServiceEvent(controller, actionId, response);
        // The views below are touched only on the UI thread, because the event may be delivered
        // from another thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Only events of the account/rewards controller are handled here
                if (controller == 40) {
                    // The dismiss happens for every action of this controller, including unhandled
                    // ones, so the loading or redeeming spinner never stays up.
                    dismissProgressDialog();
                    switch (actionId) {
                        // Reward info loaded
                        case 121: {
                            // Data is read from the packet's cache rather than from the response
                            // argument. A missing response or list leaves the screen unchanged.
                            GetRewardInfoResponse resp = GetRewardInfoPacket.cache.get();
                            if (resp == null || resp.RewardInformationList == null) {
                                break;
                            }
                            ArrayList<RewardInformation> infos = resp.RewardInformationList;
                            for (RewardInformation info : infos) {
                                if (info == null) {
                                    continue;
                                }
                                switch (info.RewardType) {
                                    case CurrentRewardYear: {
                                        monthlyCycles = info.MonthlyCycleList;
                                        boolean cycleCheck = false;
                                        // The chart is shown only if at least one cycle has a
                                        // positive total. Null, empty or all-zero cycles fall
                                        // through to hiding monthLayout.
                                        if (monthlyCycles != null && monthlyCycles.size() > 0) {
                                            for (int i = 0; i < monthlyCycles.size(); i++) {
                                                if (monthlyCycles.get(i).MonthlyRewardTotal.toPennies() > 0) {
                                                    cycleCheck = true;
                                                    break;
                                                }
                                            }
                                            if (cycleCheck) {
                                                monthLayout.setVisibility(View.VISIBLE);
                                                // Date.getMonth() is zero-based, so adding one gives
                                                // the calendar month 1 to 12.
                                                int mStartPosition = info.RedeemableDate.getMonth() + 1;
                                                monthInfos.clear();
                                                // Build twelve months starting after the redeemable month
                                                for (int i = 0; i < 12; i++) {
                                                    // For example, a redeemable date in June gives a
                                                    // start of 6, so i = 0..11 yields 6..11, then
                                                    // (6+6)%12 = 0 → 12, then 1..5. The sequence runs
                                                    // June through May, starting at the redeemable month
                                                    // itself.
                                                    int month = (mStartPosition + i) % 12;
                                                    if (month == 0) month = 12;
                                                    MonthInfo monthInfo = null;
                                                    // Cycles are matched by calendar month only,
                                                    // ignoring the year. The first cycle with that month
                                                    // wins.
                                                    for (int j = 0; j < monthlyCycles.size(); j++) {
                                                        if (month == monthlyCycles.get(j).MonthlyStartDate.getMonth() + 1) {
                                                            monthInfo = new MonthInfo(month, monthlyCycles.get(j).MonthlyRewardTotal, monthlyCycles.get(j).MonthlyStartDate);
                                                            break;
                                                        }
                                                    }
                                                    // A month with no matching cycle gets -1 pennies and
                                                    // the current date as a placeholder.
                                                    if (monthInfo == null) {
                                                        // Negative amount marks a month without data
                                                        monthInfo = new MonthInfo(month, new Money(-1), new Date());
                                                    }
                                                    monthInfos.add(monthInfo);
                                                }
                                                // Finds the last month that had real data, scanning
                                                // from the end. If every entry is a placeholder, it
                                                // stays at 11.
                                                int validEndPosition = 11;
                                                for (int i = 11; i >= 0; i--) {
                                                    if (monthInfos.get(i).amount.toPennies() >= 0) {
                                                        validEndPosition = i;
                                                        break;
                                                    }
                                                }
                                                // Runs after the end position is found, because once
                                                // placeholders become zero they can no longer be
                                                // told apart from real months.
                                                for (int i = 11; i >= 0; i--) {
                                                    if (monthInfos.get(i).amount.toPennies() < 0) {
                                                        monthInfos.get(i).amount = new Money(0);
                                                    }
                                                }
                                                GDArray<MonthInfo> data = monthInfos;
                                                // The month list, highlight and selection are
                                                // assigned before refreshBarLayout, so the redraw
                                                // sees the new data.
                                                histogram = (HistogramView) findViewById(R.id.my_single_chart_view);
                                                histogram.selectedIndex = validEndPosition;
                                                histogram.monthInfos = data;
                                                histogram.highlightIndex = validEndPosition;
                                                histogram.selectedIndex = validEndPosition;
                                                histogram.refreshBarLayout();
                                                // Fills the month label and amount for the last
                                                // month with data, matching the bar selected in the
                                                // histogram.
                                                showMonth(validEndPosition);
                                                // Tapping a bar sends its position to the activity's
                                                // showMonth, so the labels follow the selected bar.
                                                histogram.setListener(new HistogramView.getNumberListener() {
                                                    public void showMonth(int position) {
                                                        CashBackInfoURActivity.this.showMonth(position);
                                                    }
                                                });
                                            }
                                        }
                                        if (!cycleCheck) {
                                            monthLayout.setVisibility(View.GONE);
                                        }
                                        // The accrued balance and redeemable date are set even
                                        // when the chart is hidden.
                                        setViewText(R.id.tv_current_cash_back_amount, LptUtil.formatMoney(info.AccruedBalance));
                                        String dateText = LptUtil.formatDate(info.RedeemableDate, "MMM dd, yyyy");
                                        setViewText(R.id.tv_redeemable_date, getString(R.string.cash_back_redeem_date, dateText));
                                        break;
                                    }
                                    case PreviousRewardYear: {
                                        // The previous year's balance counts as redeemable only
                                        // when a status list exists and has neither
                                        // NegativeBalance nor BadAccount. Otherwise redeemGroup's
                                        // visibility is left as it was.
                                        boolean redeemable = (info.RewardStatusList != null
                                            && !info.RewardStatusList.contains(RewardStatusEnum.NegativeBalance)
                                            && !info.RewardStatusList.contains(RewardStatusEnum.BadAccount));
                                        if (redeemable) {
                                            redeemableAmount = info.AccruedBalance;
                                            setViewText(R.id.tv_redeemable_amount, LptUtil.formatMoney(redeemableAmount));
                                            redeemGroup.setVisibility(View.VISIBLE);
                                            Button btnRedeem = (Button) findViewById(R.id.btn_redeem);
                                            btnRedeem.setText(
                                                getString(
                                                    R.string.cash_back_redeemable_button_amount,
                                                    LptUtil.formatMoney(redeemableAmount)
                                                )
                                            );
                                            // Keeps an explicit reference to the activity for the
                                            // nested listeners. Inside them, "this" would be the
                                            // listener.
                                            final CashBackInfoURActivity activity = CashBackInfoURActivity.this;
                                            btnRedeem.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ei.H("cashback.action.cbr_ur_redeem_clicked", null);
                                                    final HoloDialog dialog = new HoloDialog(activity);
                                                    dialog.setIconResource(R.drawable.ic_gift);
                                                    dialog.setMessageRes(R.string.cash_back_dialog_confirm_title);
                                                    dialog.applyMessageFont(true);
                                                    // The confirm text reads redeemableAmount when the
                                                    // button is clicked, so it shows the latest value
                                                    // stored by a reload.
                                                    dialog.setMessage2(getString(R.string.cash_back_dialog_confirm_content,
                                                        LptUtil.formatMoney(redeemableAmount)));
                                                    dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.setPositiveButton(R.string.cash_back_rewards_redeem_now,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // The progress dialog is dismissed later by
                                                                // onServiceEvent when the redeem result event
                                                                // arrives. Dismissing the confirm dialog afterwards
                                                                // leaves only the spinner visible.
                                                                showProgressDialog(R.string.dialog_redeeming_msg);
                                                                accountManager.redeemReward(activity);
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    dialog.show();
                                                }
                                            });
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Reward redeemed
                        case 123:
                            // Hides the redeem section so the same balance cannot be submitted
                            // again from this screen until a reload shows it.
                            redeemGroup.setVisibility(View.GONE);
                            final HoloDialog dialog = new HoloDialog(CashBackInfoURActivity.this);
                            dialog.setIconResource(R.drawable.ic_ach_pull_completed_green_big);
                            dialog.setMessageRes(R.string.cash_back_dialog_success_title);
                            dialog.applyMessageFont(true);
                            // The success message reuses the amount stored when the previous
                            // reward year was processed.
                            dialog.setMessage2(getString(R.string.cash_back_dialog_success_content,
                                LptUtil.formatMoney(redeemableAmount)));
                            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            break;
                        // Redeem failed
                        case 124:
                            // The response argument is cast to GdcResponse, so this branch relies
                            // on the failure event carrying that type.
                            LptNetworkErrorMessage.showGenericError(
                                CashBackInfoURActivity.this,
                                (GdcResponse) response
                            );
                            break;
                    }
                }
            }
        });
    }

    /**
     * Expects a position from 0 to 11 into the built monthInfos. For a placeholder month, the
     * label shows the current date's month, because that is the date the placeholder was given.
     */
    public void showMonth(int position) {
        setViewText(R.id.tv_current_cash_back_amount_month,
            LptUtil.formatAmount(monthInfos.get(position).amount.longValue()));
        String monthText = getString(R.string.cash_back_month_date, LptUtil.formatDate(
            monthInfos.get(position).date, "MMM yyyy"));
        setViewText(R.id.tv_cash_back_month, monthText);
    }

    /**
     * Inner class holding one histogram bar. month is the calendar month 1 to 12. amount is
     * negative only while the list is being built and is zeroed before display.
     */
    public class MonthInfo {
        public int month;
        public Money amount;
        public Date date;

        public MonthInfo(int month, Money amount, Date date) {
            this.month = month;
            this.amount = amount;
            this.date = date;
        }
    }

    /**
     * Opens the explanation popup through the shared PopupWindowUtils. It replaces that helper's
     * popupWindow each time it is called.
     */
    public void onClickLearnMore(View view) {
        ei.H("cashback.action.howItWorksTap", null);
        PopupWindowUtils popup = popupUtils;
        popup.popupWindow = popup.createPopupWindow(popup.context, R.layout.popup_cash_back, R.style.pop_from_bottom);
        Display defaultDisplay = ((WindowManager) popup.context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Popup takes 90% of the screen height
        int popupHeight = (int) (point.y * 0.9);
        popup.popupWindow.setHeight(popupHeight);
        View contentView = popup.popupWindow.getContentView();
        ((ImageView) contentView.findViewById(R.id.img_close)).setOnClickListener(new PopupWindowUtils.CloseClickListener(popup));
        LinearLayout detailLayout = (LinearLayout) contentView.findViewById(R.id.ll_detail1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
        // Clears all margins on the detail block inside the popup before it is shown.
        layoutParams.setMargins(0, 0, 0, 0);
        detailLayout.setLayoutParams(layoutParams);
        popup.popupWindow.showAtLocation(popup.parentView, 80, 0, 0);
        // Dims the activity behind the popup to 40% alpha while the popup is open.
        PopupWindowUtils.setBackgroundAlpha(0.4F, CashBackInfoURActivity.this);
        popup.onPopupShown();
    }

}
