/*
 * Configures a fixed chain of steps for email and ECA verification started from settings: each
 * decisionFor call addresses one activity's step and setNextActivity names the screen after it,
 * running from the entry activity through EmailVerifyInfo, the settings email verify screen,
 * ECAVerifyInfo and ECAAgreement.
 */
package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

public final class EVerifyFlowForSettingVerify extends FeatureFlow {
    public EVerifyFlowForSettingVerify(Class<? extends Activity> entry) {
        super(entry);

        decisionFor(entry)
                .setNextActivity(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class)
                .setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class)
                .setNextActivity(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class)
                .setNextActivity(ECAAgreementActivity.class);

        // The agreement step points back to the entry activity and is flagged terminal, so the
        // chain ends where it began.
        decisionFor(ECAAgreementActivity.class)
                .setNextActivity(entry)
                .terminal = true;
    }
}
