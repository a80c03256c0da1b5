/*
 * Shows how close the user's account is to having its monthly membership fee waived. onResume
 * requests the waiver data, using the success and failure codes 52 and 53, and shows a progress
 * dialog. onServiceEvent receives the reply through the listener registered in onCreate and fills
 * the billing-cycle dots, the days-left text and up to two criterion arcs, or a success panel when
 * the fee is already waived. An empty waiver list leads to dialog 1701, which closes the screen.
 * setArcProgress and setCriteriaText draw one criterion each.
 */
package com.aldania.core.activity.feewaiver;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.TopLevelActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.FeeWaiver;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverUnitEnum;
import com.aldania.core.extension.ZenleRoDotView;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptArcGraph;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.managers.UserDataManager$14;
import com.aldania.core.network.account.packets.FeeWaiverPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FeeWaiverActivity extends TopLevelActivity {
    public static final int defaultRequestCode = 0;
    /**
     * Shared manager from CoreServices; it holds the waiver list, account, fee and login flags
     * read in onServiceEvent, and it sends the request made in onResume.
     */
    public UserDataManager dataManager;

    @SuppressWarnings({"unchecked"})
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fee_waiver_main);
        setTitleRes(R.string.fee_waiver);
        this.dataManager = CoreServices.getUserDataManager();
        // Registering here is what routes request results into onServiceEvent; onDestroy removes
        // this listener so the manager stops calling a destroyed activity.
        this.dataManager.addListener(this);
        ei.H("mmfWavier.state.presented", null);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the listener directly from the manager's list, undoing the addListener call in
        // onCreate.
        this.dataManager.listeners.remove(this);
    }

    @Override
    public void onServiceEvent(int eventType, final int resultCode, final Object obj) {
        super.onServiceEvent(eventType, resultCode, obj);
        // The work is posted with runOnUiThread so that every view change below runs on the UI
        // thread.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        switch (eventType) {
                            // Only event type 10 is handled; it first closes the progress dialog
                            // that onResume opened, then branches on the result code.
                            case 10:
                                dismissProgressDialog();
                                switch (resultCode) {
                                    // 52 is the success code that onResume passes with the
                                    // FeeWaiverPacket request.
                                    case 52:
                                        {
                                            // A null or empty waiver list skips this block and
                                            // falls through to dialog 1701 below.
                                            if (dataManager.feeWaivers != null && dataManager.feeWaivers.size() > 0) {
                                                FeeWaiver waiver;
                                                Iterator<FeeWaiver> it;
                                                FeeWaiverActivity feeWaiverActivity = FeeWaiverActivity.this;
                                                AccountFields accountFields = dataManager.getPrepaidAccount2();
                                                if (accountFields != null) {
                                                    Date startDate = accountFields.getBillCycleStartDate();
                                                    Date endDate = accountFields.getBillCycleEndDate();
                                                    if (startDate != null && endDate != null) {
                                                        // The cycle length in whole days sets the number of
                                                        // dots, one per day.
                                                        int dotsCount = (int) LptUtil.timeBetween(startDate, endDate, TimeUnit.DAYS);
                                                        Calendar pacificTime = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
                                                        // Clamped to 0..dotsCount. Example: in a 30-day
                                                        // cycle with 12 days to the end, daysLeft is 12 and
                                                        // 18 dots count as passed; a count above 30 becomes
                                                        // 30, and a negative one becomes 0, which fills
                                                        // every dot.
                                                        int daysLeft = Math.max(0, Math.min((int) LptUtil.timeBetween(pacificTime.getTime(), endDate, TimeUnit.DAYS), dotsCount));

                                                        ZenleRoDotView dotView = (ZenleRoDotView) feeWaiverActivity.findViewById(R.id.fee_waiver_dot);
                                                        dotView.setBillingCycleDots(dotsCount);
                                                        dotView.setDaysSoFar(dotsCount - daysLeft);

                                                        String dateformat = "MMM dd";
                                                        String sub1 = LptUtil.formatDate(startDate, dateformat);
                                                        String sub2 = LptUtil.formatDate(endDate, dateformat);
                                                        // The plural form is picked by daysLeft, and the
                                                        // start and end dates are passed to it as format
                                                        // arguments.
                                                        String daysLeftLable = feeWaiverActivity.getResources().getQuantityString(R.plurals.fee_waiver_days_left, daysLeft, sub1, sub2);
                                                        GDSpannableStringBuilder daysLeftSpan = new GDSpannableStringBuilder();
                                                        // The day count is drawn in the primary color, and
                                                        // the plural label follows it in the same text.
                                                        daysLeftSpan.appendStyled(String.valueOf(daysLeft), new ForegroundColorSpan(feeWaiverActivity.getResources().getColor(R.color.primary_color)));
                                                        daysLeftSpan.appendText(daysLeftLable);
                                                        TextView spanTxt = (TextView) feeWaiverActivity.findViewById(R.id.txt_field_days_left_text);
                                                        spanTxt.setText(daysLeftSpan);

                                                        ((LptArcGraph) feeWaiverActivity.findViewById(R.id.arc_graph_background1)).setPercentage(100.0F);
                                                        ((LptArcGraph) feeWaiverActivity.findViewById(R.id.arc_graph_background2)).setPercentage(100.0F);

                                                        // This is the monthly membership fee; it is shown
                                                        // only in the success text when no loan waiver
                                                        // applies.
                                                        Money mmf = dataManager.getFeeAmount("Membership.Monthly", 0);
                                                        View feeWaiverSuccessLayout = feeWaiverActivity.findViewById(R.id.fee_waiver_success_layout);
                                                        View feeWaiverCircleContainer = feeWaiverActivity.findViewById(R.id.circle_container);
                                                        Button bottomButton = (Button) feeWaiverActivity.findViewById(R.id.btn_bottom);

                                                        TextView disclaimerTextFiled = (TextView) feeWaiverActivity.findViewById(R.id.fee_waiver_agreement_txt);
                                                        // While a login is pending, the alternate disclaimer
                                                        // text is shown.
                                                        if(dataManager.loginPending){
                                                            disclaimerTextFiled.setText(R.string.fee_waiver_disclaimer_daa);
                                                        }else {
                                                            disclaimerTextFiled.setText(R.string.fee_waiver_disclaimer);
                                                        }

                                                        // only the first completed loan waiver is checked
                                                        boolean isWaiverApproved = false;
                                                        // Set only when an approved loan waiver is found; it
                                                        // holds that waiver's completion date for the
                                                        // success text.
                                                        Date banDate = null;
                                                        for (it = dataManager.feeWaivers.iterator(); it.hasNext(); ) {
                                                            waiver = it.next();
                                                            // A loan criterion counts as complete once Progress
                                                            // reaches 1.0; no threshold is compared here.
                                                            if (waiver.Name == FeeWaiverCriteriaEnum.Loan && waiver.Progress >= 1.0d) {
                                                                // Approved only if the waiver end date is today or
                                                                // later, measured in whole days from now.
                                                                if ((int) LptUtil.timeBetween(pacificTime.getTime(), waiver.WaiverEndDate, TimeUnit.DAYS) >= 0) {
                                                                    isWaiverApproved = true;
                                                                    banDate = waiver.CompletionDate;
                                                                }
                                                                // The loop stops at the first completed loan entry,
                                                                // even when its end date has already passed.
                                                                break;
                                                            }
                                                        }
                                                        // When the fee is already waived, the success panel
                                                        // replaces the circles and the bottom button.
                                                        if (dataManager.feeWaived) {
                                                            feeWaiverSuccessLayout.setVisibility(View.VISIBLE);
                                                            feeWaiverCircleContainer.setVisibility(View.GONE);
                                                            bottomButton.setVisibility(View.GONE);

                                                            TextView feeWaiverSuccessDetailField = (TextView) feeWaiverActivity.findViewById(R.id.fee_waiver_success_detail);
                                                            // The loan wording shows the loan completion date;
                                                            // otherwise the text shows the monthly fee amount.
                                                            if (isWaiverApproved) {
                                                                feeWaiverSuccessDetailField.setText(
                                                                        feeWaiverActivity.getString(R.string.fee_waiver_mmf_waived_onemain,
                                                                                LptUtil.formatDate(banDate, "MMM dd")));
                                                            } else {
                                                                feeWaiverSuccessDetailField.setText(feeWaiverActivity.getString(R.string.fee_waiver_mmf_waived, LptUtil.formatMoney(mmf)));
                                                            }
                                                        }else{

                                                            feeWaiverSuccessLayout.setVisibility(View.GONE);
                                                            feeWaiverCircleContainer.setVisibility(View.VISIBLE);
                                                            bottomButton.setVisibility(View.VISIBLE);

                                                            // Loan entries are dropped; the remaining criteria,
                                                            // in list order, feed the arcs.
                                                            ArrayList<FeeWaiver> temp = new ArrayList<>();
                                                            for (it = dataManager.feeWaivers.iterator(); it.hasNext(); ) {
                                                                FeeWaiver curFw = it.next();
                                                                if (curFw.Name != FeeWaiverCriteriaEnum.Loan) {
                                                                    temp.add(curFw);
                                                                }
                                                            }

                                                            // If every criterion is a loan, the circles are
                                                            // hidden but the bottom button stays visible.
                                                            if(temp.size() == 0){
                                                                feeWaiverActivity.findViewById(R.id.circle_container).setVisibility(View.GONE);
                                                            }else {

                                                                TextView hintTxt = (TextView) feeWaiverActivity.findViewById(R.id.fee_waiver_hint_text);
                                                                // The reloads hint is shown only when at least one
                                                                // remaining criterion is Reloads.
                                                                boolean isContains = false;
                                                                for (it = temp.iterator(); it.hasNext(); ) {
                                                                    waiver = it.next();
                                                                    if(waiver.Name == FeeWaiverCriteriaEnum.Reloads){
                                                                        isContains = true;
                                                                        break;
                                                                    }
                                                                }

                                                                if(isContains){
                                                                    hintTxt.setVisibility(View.VISIBLE);
                                                                }else{
                                                                    hintTxt.setVisibility(View.GONE);
                                                                }

                                                                // Only the first two non-loan criteria are drawn;
                                                                // any further entries are ignored.
                                                                setArcProgress(temp.get(0), (LptArcGraph) feeWaiverActivity.findViewById(R.id.arc_graph1));
                                                                setCriteriaText(temp.get(0), (LptTextView) feeWaiverActivity.findViewById(R.id.arc_graph_txt1), (LptTextView)feeWaiverActivity.findViewById(R.id.arc_graph_txt1_label));
                                                                if (temp.size() >= 2) {
                                                                    setArcProgress(temp.get(1), (LptArcGraph) feeWaiverActivity.findViewById(R.id.arc_graph2));
                                                                    setCriteriaText(temp.get(1), (LptTextView) feeWaiverActivity.findViewById(R.id.arc_graph_txt2), (LptTextView)feeWaiverActivity.findViewById(R.id.arc_graph_txt2_label));
                                                                } else {
                                                                    // With a single criterion, the second arc and the
                                                                    // text between the arcs are hidden.
                                                                    feeWaiverActivity.findViewById(R.id.arc_2).setVisibility(View.GONE);
                                                                    feeWaiverActivity.findViewById(R.id.or_txt).setVisibility(View.GONE);
                                                                }
                                                            }
                                                        }
                                                        // After drawing, the handler returns without
                                                        // reaching the error dialog.
                                                        return;
                                                    }
                                                    // If a bill-cycle date is missing, nothing is drawn
                                                    // and no dialog is shown.
                                                    return;
                                                }
                                                // Without a prepaid account, the screen also stays
                                                // unfilled and no dialog is shown.
                                                return;
                                            }
                                            // Reached only when the waiver list is null or empty.
                                            showAlertDialog(1701);
                                            return;
                                        }
                                    // 53 is the failure code; the server response object is handed
                                    // to the toast helper.
                                    case 53:
                                        LptNetworkErrorMessage.showToastError(FeeWaiverActivity.this, (GdcResponse) obj, 110300);
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    }
                }
        );
    }

    @Override
    public Dialog buildDialog(int i) {
        switch (i) {
            // Built for the empty-waiver case above; any other id returns null.
            case 1701:
                // no fee waiver data was returned
                ei.G("WARNING_REASON_MISSING_FEE_WAIVER_DATA", new IllegalStateException("ERROR_MISSING_FEE_WAIVER_DATA"));

                // The OK action closes the dialog and then the activity, because the screen has
                // nothing to show.
                final View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeeWaiverActivity.this.dismissAlertDialog();
                        FeeWaiverActivity.this.finish();
                    }
                };
                Dialog errorDialog = null;
                errorDialog = HoloDialog.createWithListener(this, getString(R.string.fee_waiver_dialog_missing_fee_waiver_data), listener);
                // Back cannot dismiss the dialog, so the listener is the only way out, and it
                // always finishes the activity.
                errorDialog.setCancelable(false);
                return errorDialog;
            default:
                return null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Without a prepaid account manager no request is sent; the failure code 53 is dispatched
        // instead, with no response object.
        if(dataManager.prepaidAccountManager == null){
            dataManager.dispatchDelayed(this, 53, null);
        }else{
            // The request runs on every resume, so the screen is refreshed each time the user
            // returns to it.
            dataManager.requestWithCallback(
                    this, new FeeWaiverPacket(dataManager.session, dataManager.prepaidAccountManager.accountId),
                    52, 53,
                    new UserDataManager$14(dataManager)
            );
        }
        // Shown in both branches; it is dismissed when onServiceEvent receives event type 10.
        showProgressDialog(R.string.please_wait);
    }

    public final void setArcProgress(FeeWaiver _waiver, LptArcGraph graph){
        double pass = _waiver.Progress;
        double total = _waiver.Threshold;
        // Example: Progress 30 and Threshold 100 give 0.3, which is passed to the arc as a
        // fraction, while the background arcs above receive 100.0F.
        double per = pass/total;
        graph.setPercentage((float)per);
        // A ratio up to 0.25 uses the low color, up to 0.75 the medium color, and anything above
        // that the high color; 0.3 therefore uses the medium color.
        if(per <= 0.25){
            graph.setArcColor(graph.colorLow);
        }else if(per <= 0.75){
            graph.setArcColor(graph.colorMedium);
        }else{
            graph.setArcColor(graph.colorHigh);
        }
    }

    public final void setCriteriaText(FeeWaiver waiver, LptTextView valueLabel, LptTextView titleLabel){
        String content = "";
        Resources resources = getResources();

        int remaining = 0;
        String valueText = "";
        if(waiver.ValueUnitType == FeeWaiverUnitEnum.Currency){
            // Currency shows what is still needed, never negative. Example: Threshold 500 and
            // Progress 320 show 180 formatted as money.
            double value = Math.max(waiver.Threshold - waiver.Progress,0);
            valueText = LptUtil.formatMoney(new Money(String.valueOf(value)));
        }else if(waiver.ValueUnitType == FeeWaiverUnitEnum.Integer){
            // Both values are truncated before subtracting. Example: Threshold 30 and Progress
            // 12.7 give 18; if Progress exceeds Threshold the result is 0.
            remaining = (int)Math.max(((int)waiver.Threshold - (int)waiver.Progress), 0);
            valueText = String.valueOf(remaining);
        }

        valueLabel.setText(valueText);
        // The title depends on the criterion; other names leave it empty.
        if(waiver.Name == FeeWaiverCriteriaEnum.Deposits){
            content = resources.getString(R.string.fee_waiver_deposit_limit);
        }else if(waiver.Name == FeeWaiverCriteriaEnum.Purchases){
            // The purchase plural uses remaining, which stays 0 unless the unit type is Integer.
            content = resources.getQuantityString(R.plurals.fee_waiver_purchase_limit, remaining);
        }else if(waiver.Name == FeeWaiverCriteriaEnum.Reloads){
            content = getString(R.string.fee_waiver_reload_limit);
        }

        titleLabel.setText(content);
    }

    @SuppressWarnings({"unchecked", "UnusedParameters"})
    public void onFindStoreLocations(View view){
        Intent intent = new Intent(this, PlaceMap2Activity.class);
        // CLEAR_TOP reuses an existing map activity in the task; this screen stays open
        // underneath.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    @SuppressWarnings({"unchecked", "UnusedParameters"})
    public void goToDirectDeposit(View view){
        Intent intent = createClearTopIntent(DepositSetupInstructionsActivity.class);
        startActivity(intent);
        // Unlike the store map, this screen is closed after the deposit instructions open.
        finish();
    }
}
