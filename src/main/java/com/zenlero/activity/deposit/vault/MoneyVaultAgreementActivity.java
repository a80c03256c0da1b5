/*
 * Configures AgreementVerifyActivity for the money vault feature through three overrides. It
 * returns the shared feature agreement layout and the money vault title, and it reports the
 * SavingsAccount agreement type.
 */
package com.zenlero.activity.deposit.vault;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.everify.AgreementVerifyActivity;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;

public class MoneyVaultAgreementActivity extends AgreementVerifyActivity
{
    @Override
    public final int getLayoutId()
    {
        return LayoutIds.activity_feature_agreement;
    }

    @Override
    public final int getTitleResource()
    {
        return StringRes.money_vault_feature_agreement_title;
    }

    @Override
    public final AgreementTypeEnum getAgreementType()
    {
        return AgreementTypeEnum.SavingsAccount;
    }
}
