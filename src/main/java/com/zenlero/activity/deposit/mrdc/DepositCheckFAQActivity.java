package com.zenlero.activity.deposit.mrdc;

import android.os.Bundle;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;

import java.text.DecimalFormat;

/**
 * FAQ screen that fills its limit table from the user's check-deposit feature limits.
 */
public class DepositCheckFAQActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_deposit_check_faq);

        titleBar.configure(StringRes.deposit_check_faq_screen_title, false, true);

        setLimitText("DepositPersonalChecksUpTo",
                IdRes.deposit_check_faq_per_check_personal_limit,
                StringRes.deposit_check_faq_table_per_check_personal_limit);
        setLimitText("PreprintedChecksUpTo",
                IdRes.deposit_check_faq_per_check_preprinted_limit,
                StringRes.deposit_check_faq_table_per_check_preprinted_limit);
        setLimitText("PersonalChecksDailyDepositLimit",
                IdRes.deposit_check_faq_daily_personal_limit,
                StringRes.deposit_check_faq_table_daily_personal_limit);
        setLimitText("PreprintedChecksDailyDepositLimit",
                IdRes.deposit_check_faq_daily_preprinted_limit,
                StringRes.deposit_check_faq_table_daily_preprinted_limit);
        setLimitText("MonthlyCheckDepositRollingLimit",
                IdRes.deposit_check_faq_monthly_personal_limit,
                StringRes.deposit_check_faq_table_monthly_personal_limit);
        // The personal and preprinted monthly rows both show the same rolling limit key.
        setLimitText("MonthlyCheckDepositRollingLimit",
                IdRes.deposit_check_faq_monthly_preprinted_limit,
                StringRes.deposit_check_faq_table_monthly_preprinted_limit);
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
        // Each row is left at its layout text if the user data manager, the limit or the view is
        // missing.
        UserDataManager userDataManager = CoreServices.instance.userDataManager;
        if (userDataManager != null)
        {
            Money amount =
                    userDataManager.getFeatureLimit("Funding.CheckDeposit",
                            featureLimitType);
            if (amount != null)
            {
                // Grouped with no decimals, so 2500 becomes "2,500" and 0 becomes "0".
                String limitFormatted = new DecimalFormat("###,##0").format(amount);
                TextView txtView = (TextView) findViewById(txtViewId);
                if (txtView != null)
                {
                    // The format string must contain one string placeholder for the formatted
                    // amount.
                    txtView.setText(String.format(getString(formatStringId), limitFormatted));
                }
            }
        }
    }
}
