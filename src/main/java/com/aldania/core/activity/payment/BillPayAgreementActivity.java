/*
 * Plugs the bill-pay agreement into AgreementVerifyActivity. It supplies the agreement type,
 * web-view layout and title that the base screen uses. Each lifecycle callback (present, accept
 * attempt, accept success or failure, and back-press) passes a fixed event key to ei.H.
 */
package com.aldania.core.activity.payment;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.everify.AgreementVerifyActivity;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.HashMap;

public class BillPayAgreementActivity extends AgreementVerifyActivity
{
    public BillPayAgreementActivity(){}

    @Override
    public AgreementTypeEnum getAgreementType()
    {
        return AgreementTypeEnum.BillPayAgreement;
    }

    @Override
    public void onAcceptAttempted()
    {
        ei.H("billPayAgreement.action.acceptAttempted", null);
    }

    @Override
    public void onAcceptFailed(HashMap<String, String> paramHashMap)
    {
        // Only the failure callback forwards the map it receives; every other callback passes null
        // with its key.
        ei.H("billPayAgreement.state.acceptFailed", paramHashMap);
    }

    @Override
    public void onAcceptSucceeded()
    {
        ei.H("billPayAgreement.state.acceptSucceeded", null);
    }

    @Override
    public void onPresentFailed()
    {
        ei.H("billPayAgreement.state.presentFailed", null);
    }

    @Override
    public void onPresentSucceeded()
    {
        ei.H("billPayAgreement.state.presentSucceeded", null);
    }

    @Override
    public void onBackPressed()
    {
        // The cancel key is sent before the inherited back handling runs.
        ei.H("billPayAgreement.action.cancelled", null);
        super.onBackPressed();
    }

    @Override
    public int getLayoutResId() { return R.layout.activity_web_view;  }

    @Override
    public int getTitleResId()
    {
        return R.string.title_feature_agreement;
    }
}
