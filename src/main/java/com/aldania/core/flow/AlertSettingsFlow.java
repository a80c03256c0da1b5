/*
 * Builds the fixed screen chain for turning on account alerts. The chain runs from the starting
 * screen through account verification and agreement, then phone and email verification, then the
 * alerts terms screen, and ends on the alerts settings screen. Each link is a NextStepDecision
 * fetched by getOrCreateDecision for the current activity class. The last decision also carries an
 * extras setter that adds the dependent account id and is marked terminal.
 */
package com.aldania.core.flow;

import app.flow.FlowRouter;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.activity.everify.AccountAlertsTOSAgreementActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

public class AlertSettingsFlow extends FlowRouter {
    public AlertSettingsFlow(Class<? extends Activity> startingActivity, final int dependentAccountId) {
        super(startingActivity);

        getOrCreateDecision(startingActivity).setNextActivity(ECAVerifyInfoActivity.class);
        getOrCreateDecision(ECAVerifyInfoActivity.class).setNextActivity(ECAAgreementActivity.class);
        getOrCreateDecision(ECAAgreementActivity.class).setNextActivity(PhoneVerifyInfoActivity.class);
        getOrCreateDecision(PhoneVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);
        getOrCreateDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNextActivity(EmailVerifyInfoActivity.class);
        getOrCreateDecision(EmailVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);
        getOrCreateDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNextActivity(AccountAlertsTOSAgreementActivity.class);
        // This step is filled field by field rather than through setNextActivity, because
        // setNextActivity resets extrasSetter to null. Calling it after the assignment below would
        // drop the dependent account id.
        NextStepDecision alertsDecision = getOrCreateDecision(AccountAlertsTOSAgreementActivity.class);
        IntentWrapper dependentAccountExtras = new IntentWrapper() {
            @Override
            public void applyExtras(Intent intent) {
                // dependentAccountId is captured when the flow is built, so the same value is sent
                // each time this step runs.
                intent.putExtra("intent_extra_family_account_dependent_account_id", dependentAccountId);
            }
        };
        alertsDecision.nextActivities.put(1, SettingsAlertsActivity.class);
        alertsDecision.extrasSetter = dependentAccountExtras;
        alertsDecision.terminal = true;
    }
}
