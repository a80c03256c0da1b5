package com.zenlero.flow;

import android.app.Activity;

import com.zenlero.activity.deposit.vault.MoneyVaultAgreementActivity;
import com.zenlero.activity.deposit.vault.MoneyVaultTransferActivity;
import com.zenlero.activity.everify.ECAAgreementActivity;
import com.zenlero.activity.everify.ECAVerifyInfoActivity;
import com.zenlero.activity.everify.EmailVerifyInfoActivity;
import com.zenlero.activity.settings.SettingsPersonalInformationEmailVerifyActivity;

/**
 * Sends the entry screen through email and ECA verification, then the vault agreement and
 * transfer.
 */
public final class MoneyVaultEVerifyFlow extends FeatureFlow {
    public MoneyVaultEVerifyFlow(Class<? extends Activity> entry) {
        super(entry);
        decisionFor(entry).setNext(EmailVerifyInfoActivity.class);

        decisionFor(EmailVerifyInfoActivity.class).setNext(SettingsPersonalInformationEmailVerifyActivity.class);

        decisionFor(SettingsPersonalInformationEmailVerifyActivity.class).setNext(ECAVerifyInfoActivity.class);

        decisionFor(ECAVerifyInfoActivity.class).setNext(ECAAgreementActivity.class);

        // This flow ends at the transfer screen; no clearTop is set, so earlier screens stay on
        // the back stack.
        decisionFor(ECAAgreementActivity.class).setNext(MoneyVaultAgreementActivity.class);

        decisionFor(MoneyVaultAgreementActivity.class).setNext(MoneyVaultTransferActivity.class);
    }
}
