/*
 * Builds the screen chain for moving money into a vault. It passes through account verification
 * and agreement, phone and email verification, the feature agreement intro, a tax withholding
 * check and the vault agreement, and ends on the transfer screen. The last two links carry extras
 * setters built from the constructor arguments. The agreement screen gets the agreement type and a
 * fixed true flag, and the transfer screen gets the stash, tutorial and direct navigation options.
 */
package com.aldania.core.flow;

import app.flow.FlowRouter;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.activity.deposit.vault.MoneyVaultAgreementActivity;
import com.aldania.core.activity.deposit.vault.MoneyVaultTransferActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.FeatureAgreementIntroActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;

public class MoneyVaultTransferFlow extends FlowRouter {
    /**
     * All four options are captured by the anonymous extras setters, so they stay fixed for the
     * life of this flow object.
     */
    public MoneyVaultTransferFlow(Class<? extends Activity> startingActivity, final boolean isStash, final boolean forceStartTutorial, final Boolean agreementType, final Boolean navigateDirectly) {
        super(startingActivity);

        getOrCreateDecision(startingActivity).setNextActivity(ECAVerifyInfoActivity.class);
        getOrCreateDecision(ECAVerifyInfoActivity.class).setNextActivity(ECAAgreementActivity.class);
        getOrCreateDecision(ECAAgreementActivity.class).setNextActivity(PhoneVerifyInfoActivity.class);
        getOrCreateDecision(PhoneVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationPhoneVerifyActivity.class);
        getOrCreateDecision(SettingsPersonalInformationPhoneVerifyActivity.class).setNextActivity(EmailVerifyInfoActivity.class);
        getOrCreateDecision(EmailVerifyInfoActivity.class).setNextActivity(SettingsPersonalInformationEmailVerifyActivity.class);
        getOrCreateDecision(SettingsPersonalInformationEmailVerifyActivity.class).setNextActivity(FeatureAgreementIntroActivity.class);
        getOrCreateDecision(FeatureAgreementIntroActivity.class).setNextActivity(VerifyTaxWithholdingActivity.class);
        // The last two steps set nextActivities and extrasSetter directly. setNextActivity must
        // not be called on them after the setter is assigned, since it nulls extrasSetter.
        NextStepDecision taxWithholdingDecision = getOrCreateDecision(VerifyTaxWithholdingActivity.class);
        IntentWrapper agreementExtras = new IntentWrapper() {
            @Override
            public void applyExtras(Intent intent) {
                // agreementType is a Boolean object, so Java picks Intent.putExtra(String,
                // Serializable) over the boolean overload. A null is therefore stored as is rather
                // than unboxed. navigateDirectly below behaves the same way.
                intent.putExtra("intent_extra_vault_upgrade_agreement_type", agreementType);
                // The agreement screen always receives true here, whatever the constructor
                // arguments are.
                intent.putExtra("intent_extra_vault_is_feature_agreement", true);
            }
        };
        taxWithholdingDecision.nextActivities.put(1, MoneyVaultAgreementActivity.class);
        taxWithholdingDecision.extrasSetter = agreementExtras;
        NextStepDecision agreementDecision = getOrCreateDecision(MoneyVaultAgreementActivity.class);
        IntentWrapper transferExtras = new IntentWrapper() {
            @Override
            public void applyExtras(Intent intent) {
                // isStash and forceStartTutorial are primitives and go through the boolean
                // overload.
                intent.putExtra("vault_is_stash", isStash);
                intent.putExtra("vault_force_start_tutorial", forceStartTutorial);
                intent.putExtra("intent_extra_navigate_directly", navigateDirectly);
            }
        };
        agreementDecision.nextActivities.put(1, MoneyVaultTransferActivity.class);
        agreementDecision.extrasSetter = transferExtras;
        // Only the agreement step is terminal; the tax withholding step before it is not.
        agreementDecision.terminal = true;
    }
}
