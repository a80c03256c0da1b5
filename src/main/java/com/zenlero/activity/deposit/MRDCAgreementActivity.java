/*
 * Configures AgreementVerifyActivity for the mobile check deposit agreement by overriding its
 * three getters: the shared feature agreement layout, the MRDC verify title and the MRDCAgreement
 * type.
 */
package com.zenlero.activity.deposit;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.everify.AgreementVerifyActivity;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;

public class MRDCAgreementActivity extends AgreementVerifyActivity
{
    @Override
    public final int getLayoutId()
    {
        return LayoutIds.activity_feature_agreement;
    }

    @Override
    public final int getTitleResource()
    {
        return StringRes.mrdc_verify_title;
    }

    @Override
    public final AgreementTypeEnum getAgreementType()
    {
        return AgreementTypeEnum.MRDCAgreement;
    }
}
