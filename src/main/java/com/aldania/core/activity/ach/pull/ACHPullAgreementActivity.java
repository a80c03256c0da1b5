/*
 * Configures the shared agreement-verify screen for the ACH pull agreement by supplying its web
 * view layout, agreement type and title, and does nothing extra on a successful present.
 */
package com.aldania.core.activity.ach.pull;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class ACHPullAgreementActivity extends AgreementVerifyActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public AgreementTypeEnum getAgreementType() {
        return AgreementTypeEnum.ACHPullAgreement;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_feature_agreement;
    }

    @Override
    public void onPresentSucceeded() {}
}
