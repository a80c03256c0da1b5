/*
 * Configures the step chain for the money vault feature: the entry activity leads through email
 * verification and the ECA verify and agreement screens, then into the money vault agreement and
 * transfer screens. Each decisionFor call addresses one activity's step and setNextActivity sets
 * its successor, so the order of the calls reads as the order of the screens.
 */
package com.aldania.core.flow;

import android.app.Activity;

import com.aldania.core.activity.deposit.vault.MoneyVaultAgreementActivity;
import com.aldania.core.activity.deposit.vault.MoneyVaultTransferActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

public final class MoneyVaultEVerifyFlow extends FeatureFlow {
    public MoneyVaultEVerifyFlow(Class<? extends Activity> entry) {
        super(entry);
        decisionFor(entry).setNextActivity(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class).setNextActivity(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class).setNextActivity(ECAAgreementActivity.class);

        decisionFor(ECAAgreementActivity.class).setNextActivity(MoneyVaultAgreementActivity.class);

        decisionFor(MoneyVaultAgreementActivity.class).setNextActivity(MoneyVaultTransferActivity.class);
    }
}
