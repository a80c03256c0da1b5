/*
 * Wires a linear chain of screens for bill pay, starting from the entry Activity the caller passes
 * in. The constructor pairs each Activity class with the single class that follows it. The chain
 * runs through ECA verification and agreement, then phone and email verification with their
 * settings screens, then the feature agreement intro and the bill pay agreement. Only the step
 * after the bill pay agreement can vary: the caller chooses it, and null selects the payee list.
 */
package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.payment.BillPayAgreementActivity;
import com.aldania.core.activity.payment.BillPayPayeeListActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

/**
 * BillPay flow.
 *
 * <p>After entry Activity passed, this flow will create intent for the next Activity to the correct path.
 */
public class BillPayFlow extends FeatureFlow {

    /**
     * Construct a BillPayFlow
     *
     * @param entryActivity the entry Activity
     * @param nextActivity the Activity after the agreement, or null for the payee list
     */
    public BillPayFlow(Class<? extends Activity> entryActivity, Class<? extends Activity> nextActivity) {
        // Must run before any decisionFor call, as Java requires.
        super(entryActivity);

        // Keyed by the caller's class, so the chain can begin from any screen.
        decisionFor(entryActivity)
        .setNextActivity(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class)
        .setNextActivity(ECAAgreementActivity.class);

        decisionFor(ECAAgreementActivity.class)
        .setNextActivity(PhoneVerifyInfoActivity.class);

        decisionFor(PhoneVerifyInfoActivity.class)
        .setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);

        decisionFor(SettingsPersonalInformationPhoneVerifyActivity.class)
        .setNextActivity(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class)
        .setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
        .setNextActivity(FeatureAgreementIntroActivity.class);

        decisionFor(FeatureAgreementIntroActivity.class)
        .setNextActivity(BillPayAgreementActivity.class);

        // For example, passing null makes the agreement lead to BillPayPayeeListActivity, while
        // passing another class sends the user there instead.
        if(nextActivity == null)
            nextActivity = BillPayPayeeListActivity.class;
        // Registered after the null check, so this link never gets a null target.
        decisionFor(BillPayAgreementActivity.class).setNextActivity(nextActivity);
    }
}
