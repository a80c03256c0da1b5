/*
 * Fills in the three hooks of the agreement screen: a web-view layout, the feature-agreement title
 * and the transfer agreement type, leaving loading and acceptance to the base class.
 */
package com.aldania.core.activity.payment.paperchecks;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

/**
 * Agreement screen for sending money to a person; the base class drives the flow from these three
 * values. The P2P flow skips it once the transfer agreement is accepted.
 */
public class P2PAgreementActivity extends AgreementVerifyActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_feature_agreement;
    }

    @Override
    public final AgreementTypeEnum getAgreementType() {
        // The enum value picks which agreement the base class handles.
        return AgreementTypeEnum.TransferAgreement;
    }
}
