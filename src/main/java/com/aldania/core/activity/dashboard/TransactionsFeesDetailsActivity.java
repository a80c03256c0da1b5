/*
 * Shows the fees paid on the primary account: the prior month's amount under a month label, and
 * the year-to-date amount. Each value is reached through a null-checked chain from the primary
 * account's TotalFeesDetails. Wherever a link in that chain is missing, the view keeps the text
 * from its layout.
 */
package com.aldania.core.activity.dashboard;

import android.os.Bundle;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.FeeDetails;
import com.aldania.core.data.gdc.TotalFeesDetails;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public class TransactionsFeesDetailsActivity extends BaseActivity {

    /**
     * Initialized when the object is constructed, before onCreate runs.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();
    public LptTextView priorMonthLabel;
    public TextView priorMonthFeeView;
    public TextView yearToDateFeeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_fees_details);

        titleBar.setTitle(R.string.title_fees_paid);

        ei.H("trans.state.feesPaidShown", null);

        priorMonthLabel = (LptTextView) findViewById(R.id.txt_prior_month);
        priorMonthFeeView = (TextView) findViewById(R.id.txt_prior_month_fee);
        yearToDateFeeView = (TextView) findViewById(R.id.txt_year_to_date_fee);

        UserDataManager mgr = userDataManager;
        AccountFields accountFields = mgr.getPrimaryAccount();
        // Each step yields null if the one before it is null, so a missing account or fee block
        // ends the chain without throwing.
        TotalFeesDetails totalFeesDetails = accountFields != null ? accountFields.TotalFeesDetails : null;
        FeeDetails priorMonthFeeDetails = totalFeesDetails != null ? totalFeesDetails.PriorMonth : null;
        if (priorMonthFeeDetails != null) {
            Money feeAmount = priorMonthFeeDetails.Amount;
            if (feeAmount != null) {
                priorMonthFeeView.setText(LptUtil.formatMoney(feeAmount));
            }
        }

        if (priorMonthFeeDetails != null) {
            String dateFormat = priorMonthFeeDetails.EndDate;
            if (dateFormat != null) {
                // The stored end date is converted using the patterns MMMM yyyy and yyyy-MM-dd, so
                // the label becomes a month name and year, which is then uppercased in Locale.US.
                String priorDateText = LptUtil.convertDate(priorMonthFeeDetails.EndDate, "MMMM yyyy", "yyyy-MM-dd").toString();
                priorMonthLabel.setText(priorDateText.toUpperCase(Locale.US));
            }
        }

        // The primary account is fetched again, and the year-to-date amount goes through the same
        // null-checked chain as the prior month.
        UserDataManager mgr2 = userDataManager;
        AccountFields accountFields2 = mgr2.getPrimaryAccount();
        TotalFeesDetails totalFeesDetails2 =  accountFields2 != null ? accountFields2.TotalFeesDetails : null;
        FeeDetails yearToDateDetails = totalFeesDetails2 != null ? totalFeesDetails2.YearToDate : null;
        if (yearToDateDetails != null) {
            Money yearToDateFeeAmount = yearToDateDetails.Amount;
            if (yearToDateFeeAmount != null) {
                yearToDateFeeView.setText(LptUtil.formatMoney(yearToDateFeeAmount));
            }
        }
    }
}
