package com.zenlero.activity.payment.paperchecks;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.everify.AgreementVerifyActivity;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;

/**
 * Agreement screen for paper checks; the base class drives the flow from these three values.
 */
public class PaperCheckAgreementActivity extends AgreementVerifyActivity {

    @Override
    public final int getLayoutId() {
        return LayoutIds.activity_feature_agreement;
    }

    @Override
    public final int getTitleResource() {
        return StringRes.paper_checks_feature_agreement_title;
    }

    @Override
    public final AgreementTypeEnum getAgreementType() {
        // Selects which agreement the user is asked to accept.
        return AgreementTypeEnum.WrittenCheckAgreement;
    }
}
