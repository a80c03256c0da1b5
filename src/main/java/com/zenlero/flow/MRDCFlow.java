/*
 * Configures a check deposit chain: the entry activity leads to the deposit landing screen, then
 * through email verification and the ECA verify and agreement screens, then to the MRDC agreement
 * and the deposit summary. Each decisionFor call addresses one step and setNext stores the
 * successor that navigate later reads.
 */
package com.zenlero.flow;

import android.app.Activity;

import com.zenlero.activity.deposit.DepositCheckLandingActivity;
import com.zenlero.activity.deposit.DepositCheckSummaryActivity;
import com.zenlero.activity.deposit.MRDCAgreementActivity;
import com.zenlero.activity.everify.ECAAgreementActivity;
import com.zenlero.activity.everify.ECAVerifyInfoActivity;
import com.zenlero.activity.everify.EmailVerifyInfoActivity;
import com.zenlero.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

public final class MRDCFlow extends FeatureFlow {
    public MRDCFlow(Class<? extends Activity> entry) {
        super(entry);

        decisionFor(entry)
                .setNext(DepositCheckLandingActivity.class);

        decisionFor(DepositCheckLandingActivity.class)
                .setNext(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class)
                .setNext(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
                .setNext(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class)
                .setNext(ECAAgreementActivity.class);

        decisionFor(ECAAgreementActivity.class)
                .setNext(MRDCAgreementActivity.class);

        // The summary screen gets no step of its own here, so calling navigate from it would fail,
        // and reaching it is not recorded in visitedSteps.
        decisionFor(MRDCAgreementActivity.class)
                .setNext(DepositCheckSummaryActivity.class);
    }
}
