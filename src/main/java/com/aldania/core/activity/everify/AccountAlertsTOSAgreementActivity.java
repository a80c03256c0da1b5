/*
 * Fills in the three hooks of AgreementVerifyActivity: the shared web view layout, the account
 * alerts terms title, and NotificationAgreement as the agreement type. Everything else comes from
 * the base class.
 */
package com.aldania.core.activity.everify;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

/**
 * Terms of the account alerts (notification agreement), shown before the alert settings.
 */
public class AccountAlertsTOSAgreementActivity extends AgreementVerifyActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public int getTitleResId() {
        return R.string.account_alerts_tos_title;
    }

    @Override
    public AgreementTypeEnum getAgreementType() {
        return AgreementTypeEnum.NotificationAgreement;
    }
}
