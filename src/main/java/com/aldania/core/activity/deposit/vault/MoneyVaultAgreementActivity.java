/*
 * Supplies the layout, title and agreement type that the AgreementVerifyActivity base asks for,
 * and overrides its accept outcomes. When the intent marks the screen as not a feature agreement,
 * success sets RESULT_OK and failure sets 18, and the screen finishes either way. Inside the
 * feature flow, both overrides do nothing here.
 */
package com.aldania.core.activity.deposit.vault;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.HashMap;

/**
 * Agreement screen for the money vault, which uses the SavingsAccount agreement type, or the
 * VaultUpGradeAgreement type when its caller asks for the upgrade agreement. Opened outside the
 * feature flow (the transfer screen's upgrade), it answers its caller instead of advancing a flow.
 */
public class MoneyVaultAgreementActivity extends AgreementVerifyActivity
{
    @Override
    public final int getLayoutResId()
    {
        // Uses the same layout as the other feature agreements, so only the title and agreement
        // type differ.
        return R.layout.activity_feature_agreement;
    }

    @Override
    public final int getTitleResId()
    {
        return R.string.money_vault_feature_agreement_title;
    }

    @Override
    public final AgreementTypeEnum getAgreementType()
    {
        // Without the upgrade extra, the default false selects SavingsAccount.
        return getIntent().getBooleanExtra("intent_extra_vault_upgrade_agreement_type", false)
                ? AgreementTypeEnum.VaultUpGradeAgreement : AgreementTypeEnum.SavingsAccount;
    }

    /** Opened outside the feature flow (the transfer screen's upgrade), the screen answers its caller. */
    private boolean answersCaller()
    {
        // This extra defaults to true, so an intent without it counts as the feature flow and the
        // screen does not answer its caller.
        return !getIntent().getBooleanExtra("intent_extra_vault_is_feature_agreement", true);
    }

    @Override
    public void onAcceptSucceeded()
    {
        if (answersCaller()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAcceptFailed(HashMap<String, String> failure)
    {
        // Result code 18 makes the transfer screen show the generic error.
        if (answersCaller()) {
            setResult(18);
            finish();
        }
    }
}
