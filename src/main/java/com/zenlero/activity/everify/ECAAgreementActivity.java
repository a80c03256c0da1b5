package com.zenlero.activity.everify;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;

/**
 * Agreement screen for the eSign agreement type.
 */
public class ECAAgreementActivity extends AgreementVerifyActivity {
    @Override
    public final int getLayoutId() {
        return LayoutIds.activity_eca_verify;
    }

    @Override
    public final int getTitleResource() {
        return StringRes.eca_verify_title;
    }

    @Override
    public final AgreementTypeEnum getAgreementType() {
        return AgreementTypeEnum.eSign;
    }
}
