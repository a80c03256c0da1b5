/*
 * Shows the check deposit FAQ screen and fills six of its table cells with limits from the user's
 * check deposit feature. onCreate sets the layout and title, then calls setLimitText once per
 * cell. Each call looks up a limit identifier in the feature's Limits, formats the amount and
 * inserts it into a string resource. A cell keeps its layout text when no matching limit exists.
 */
package com.aldania.core.activity.deposit.mrdc;

import android.os.Bundle;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.Feature;
import com.aldania.core.data.gdc.FeatureLimit;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import java.text.DecimalFormat;

public class DepositCheckFAQActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_check_faq);

        titleBar.setDoneHeaderResOptions(R.string.deposit_check_faq_screen_title, false, true);

        // Each call pairs a limit identifier with the TextView to fill and the format string that
        // wraps the number.
        setLimitText("DepositPersonalChecksUpTo",
                R.id.deposit_check_faq_per_check_personal_limit,
                R.string.deposit_check_faq_table_per_check_personal_limit);
        setLimitText("PreprintedChecksUpTo",
                R.id.deposit_check_faq_per_check_preprinted_limit,
                R.string.deposit_check_faq_table_per_check_preprinted_limit);
        setLimitText("PersonalChecksDailyDepositLimit",
                R.id.deposit_check_faq_daily_personal_limit,
                R.string.deposit_check_faq_table_daily_personal_limit);
        setLimitText("PreprintedChecksDailyDepositLimit",
                R.id.deposit_check_faq_daily_preprinted_limit,
                R.string.deposit_check_faq_table_daily_preprinted_limit);
        setLimitText("MonthlyCheckDepositRollingLimit",
                R.id.deposit_check_faq_monthly_personal_limit,
                R.string.deposit_check_faq_table_monthly_personal_limit);
        // The preprinted monthly cell reads the same rolling monthly identifier as the personal
        // cell, so both cells show the same amount.
        setLimitText("MonthlyCheckDepositRollingLimit",
                R.id.deposit_check_faq_monthly_preprinted_limit,
                R.string.deposit_check_faq_table_monthly_preprinted_limit);
    }

    /**
     * Set the limit text for TextView with given Id.  Text will be formatted with a thousands separator and inserted
     * into the given format string.
     *
     * @param featureLimitType Key to determine which limit to use.
     * @param txtViewId        TextView ID to update
     * @param formatStringId   Format string id
     */
    private void setLimitText(final String featureLimitType, final int txtViewId, final int formatStringId)
    {
        UserDataManager userDataManager = CoreServices.instance.userDataManager;
        // With no user data manager, the method returns without touching the view.
        if (userDataManager != null)
        {
            // The feature's limit of this identifier, as the built feature holds its Limits.
            Money amount = null;
            // Every call looks the feature up again, so the six calls do six separate searches.
            Feature feature = userDataManager.findFeature("Funding.CheckDeposit");
            if (feature != null && feature.Limits != null)
                for (FeatureLimit limit : feature.Limits)
                    if (limit != null && featureLimitType.equals(limit.Identifier) && amount == null)
                        amount = limit.Value;
            if (amount != null)
            {
                // The pattern adds grouping separators and drops decimals, so a limit of 12500 is
                // shown as "12,500".
                String limitFormatted = new DecimalFormat("###,##0").format(amount);
                TextView txtView = (TextView) findViewById(txtViewId);
                if (txtView != null)
                {
                    // The format resource must hold one string placeholder, which receives the
                    // formatted amount.
                    txtView.setText(String.format(getString(formatStringId), limitFormatted));
                }
            }
        }
    }
}
