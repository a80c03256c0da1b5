package com.aldania.core.activity.deposit.vault;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

/**
 * Agreement screen for the money vault, which uses the SavingsAccount agreement type.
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
        return AgreementTypeEnum.SavingsAccount;
    }
}
