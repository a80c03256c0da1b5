/*
 * Specialises AgreementVerifyActivity for the MRDCAgreement type by supplying its title, agreement
 * type and web-view layout, and passes an event name to ei.H once presentation succeeds; the base
 * class decides when each hook runs.
 */
package com.aldania.core.activity.deposit;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class MRDCAgreementActivity extends AgreementVerifyActivity {

    @Override
    public int getTitleResId() {
        return R.string.mrdc_verify_title;
    }

    @Override
    public AgreementTypeEnum getAgreementType() {
        return AgreementTypeEnum.MRDCAgreement;
    }

    @Override
    public void onPresentSucceeded() {
        ei.H("mrdc.state.agmtShown",null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }
}
