/*
 * Shows the written-check agreement screen by giving AgreementVerifyActivity the web-view layout,
 * the paper-checks agreement title and the WrittenCheckAgreement type to use.
 */
package com.aldania.core.activity.payment.paperchecks;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class PaperCheckAgreementActivity extends AgreementVerifyActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public final int getTitleResId() {
        return R.string.paper_checks_feature_agreement_title;
    }

    @Override
    public final AgreementTypeEnum getAgreementType() {
        return AgreementTypeEnum.WrittenCheckAgreement;
    }
}
