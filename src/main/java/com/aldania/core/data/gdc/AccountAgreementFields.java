/*
 * Agreement entry holding a type, a state and a URL.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

public class AccountAgreementFields {
    public AgreementTypeEnum AgreementType;
    public AgreementStateEnum AgreementState;
    public String AgreementURL;

    public AccountAgreementFields() {}

    /**
     * Takes state first, then type, and leaves AgreementURL null; the no-argument constructor
     * leaves all three fields null.
     */
    public AccountAgreementFields(AgreementStateEnum agreementState, AgreementTypeEnum agreementType) {
        this.AgreementState = agreementState;
        this.AgreementType = agreementType;
    }
}
