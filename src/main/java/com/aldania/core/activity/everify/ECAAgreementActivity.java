/*
 * Ties the shared agreement screen to the eSign agreement type, supplying its layout and title
 * resources.
 */
package com.aldania.core.activity.everify;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

/**
 * Agreement screen for the eSign agreement type.
 */
public class ECAAgreementActivity extends AgreementVerifyActivity {
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_eca_verify;
    }

    @Override
    public final int getTitleResId() {
        return R.string.eca_verify_title;
    }

    @Override
    public final AgreementTypeEnum getAgreementType() {
        // The base screen picks the cached agreement of this type to display, and posts acceptance
        // for it.
        return AgreementTypeEnum.eSign;
    }
}
