/*
 * Chooses the wording and the single action button's label from the overdraft eligibility. The
 * intent extra wins; the cached eligibility in the user data manager is read only when the extra
 * is absent. A qualified tier shows the opt-in label and the formatted cushion, and anything else
 * shows the direct deposit label. The same EmailVerifyClickListener is attached in both cases and
 * is given the button itself.
 */
package com.aldania.core.activity.overdraft;

import android.os.Bundle;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.extension.LptButton;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.callbacks.ClickRouter;
import app.clicks.EmailVerifyClickListener;

/**
 * Explains overdraft protection to a user who is not opted in. A user who qualifies for a tier is
 * offered the opt-in (through the agreement web view); one who does not is sent to set up direct
 * deposit. The eligibility comes in "intent_extra_overdraft_protection", or from the user data.
 */
public class OverdraftInformationActivity extends BaseActivity
{
    /**
     * Null only when neither the intent extra nor the user data holds an eligibility; the
     * qualified check below allows for that.
     */
    public GetOverdraftEligibilityResponse eligibility;
    public LptButton actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overdraft_information);
        titleBar.setTitle(R.string.overdraft_information_title);

        // getSerializableExtra returns null when the extra is missing, and that null is what lets
        // the fallback below run.
        eligibility = (GetOverdraftEligibilityResponse) getIntent().getSerializableExtra("intent_extra_overdraft_protection");
        if (eligibility == null) {
            eligibility = CoreServices.getUserDataManager().overdraftEligibility;
        }

        TextView tierText = (TextView) findViewById(R.id.txt_overdraft_information_tier);
        actionButton = (LptButton) findViewById(R.id.btn_overdraft_information_action);
        // Only a qualified tier can opt in; everyone else is led to direct deposit first.
        boolean qualified = eligibility != null && eligibility.QualifiedTier != null && eligibility.QualifiedTier != OverdraftTierEnum.NoTier;
        if (qualified) {
            actionButton.setText(R.string.overdraft_information_opt_in_to_enable_btn);
            // A missing cushion limit still shows the qualified text, with an empty string where
            // the amount goes. For example, a qualified tier with CushionLimit null formats to ""
            // rather than failing.
            String cushion = eligibility.CushionLimit != null ? LptUtil.formatMoney(eligibility.CushionLimit) : "";
            tierText.setText(getString(R.string.overdraft_information_qualified, cushion));
        } else {
            actionButton.setText(R.string.overdraft_information_set_up_dd_btn);
            tierText.setText(R.string.overdraft_information_not_qualified);
        }
        // Attached after the label is set, so this one listener serves both the opt-in and the
        // direct deposit cases.
        actionButton.setOnClickListener(new EmailVerifyClickListener(this, actionButton));
        // The FAQ link is routed through ClickRouter, the same router the success screens use for
        // their view details button.
        findViewById(R.id.txt_overdraft_information_faq).setOnClickListener(new ClickRouter(this));
    }
}
