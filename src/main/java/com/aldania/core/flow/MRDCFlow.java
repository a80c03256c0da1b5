/*
 * Builds the screen chain for depositing a check. It starts at the first deposit and landing
 * screens, then goes through account verification and agreement, phone and email verification, the
 * feature agreement intro and the deposit agreement. It finishes with the ID intro and scan and
 * lands on one of two check summary screens. Every link is a plain setNextActivity, so no step
 * here carries intent extras and none is marked terminal. The feature flag is read once in the
 * constructor, so a later change in remote config only affects flows built afterwards.
 */
package com.aldania.core.flow;

import app.flow.FlowRouter;

import android.app.Activity;

import com.aldania.core.activity.deposit.DepositCheckLandingActivity;
import com.aldania.core.activity.deposit.DepositCheckSummaryActivity;
import com.aldania.core.activity.deposit.DepositCheckV1_5SummaryActivity;
import com.aldania.core.activity.deposit.MRDCAgreementActivity;
import com.aldania.core.activity.everify.DepositCheckFirstActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.IDScanVerifyActivity;
import com.aldania.core.activity.everify.IDVIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.managers.RemoteConfigFeature;

public class MRDCFlow extends FlowRouter {
    public MRDCFlow(Class<? extends Activity> startingActivity) {
        super(startingActivity);

        // Remote config feature 6 decides which check summary screen ends the flow
        Boolean isFeatureEnabled = RemoteConfigFeature.isFeatureEnabled(6);
        // The check deposit screens come before verification here, unlike the other flows, which
        // start with account verification.
        getOrCreateDecision(startingActivity).setNextActivity(DepositCheckFirstActivity.class);
        getOrCreateDecision(DepositCheckFirstActivity.class).setNextActivity(DepositCheckLandingActivity.class);
        getOrCreateDecision(DepositCheckLandingActivity.class).setNextActivity(ECAVerifyInfoActivity.class);
        getOrCreateDecision(ECAVerifyInfoActivity.class).setNextActivity(ECAAgreementActivity.class);
        getOrCreateDecision(ECAAgreementActivity.class).setNextActivity(PhoneVerifyInfoActivity.class);
        getOrCreateDecision(PhoneVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);
        getOrCreateDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNextActivity(EmailVerifyInfoActivity.class);
        getOrCreateDecision(EmailVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);
        getOrCreateDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNextActivity(FeatureAgreementIntroActivity.class);
        getOrCreateDecision(FeatureAgreementIntroActivity.class).setNextActivity(MRDCAgreementActivity.class);
        getOrCreateDecision(MRDCAgreementActivity.class).setNextActivity(IDVIntroActivity.class);
        getOrCreateDecision(IDVIntroActivity.class).setNextActivity(IDScanVerifyActivity.class);
        // With the flag on, the scan step leads to DepositCheckSummaryActivity; with it off, it
        // leads to DepositCheckV1_5SummaryActivity. No link is registered out of either summary
        // screen.
        if (isFeatureEnabled.booleanValue()) {
            getOrCreateDecision(IDScanVerifyActivity.class).setNextActivity(DepositCheckSummaryActivity.class);
        } else {
            getOrCreateDecision(IDScanVerifyActivity.class).setNextActivity(DepositCheckV1_5SummaryActivity.class);
        }
    }
}
