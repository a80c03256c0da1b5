/*
 * Agreement entry with URL, type and state, settable together through the three-argument
 * constructor. The Integer constructor ignores its argument and leaves all three fields null, so
 * such an instance carries no agreement data until the fields are assigned.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class SubscriptionAgreement {
    public String AgreementURL;
    public AgreementTypeEnum AgreementType;
    public AgreementStateEnum AgreementState;

    public SubscriptionAgreement(AgreementTypeEnum agreementType, AgreementStateEnum agreementState, String agreementURL) {
        AgreementType = agreementType;
        AgreementState = agreementState;
        AgreementURL = agreementURL;
    }

    public SubscriptionAgreement(Integer value) {}
}
