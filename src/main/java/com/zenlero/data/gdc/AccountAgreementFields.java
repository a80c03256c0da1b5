/*
 * Describes one account agreement by its state, its type and a URL.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.AgreementStateEnum;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;

public class AccountAgreementFields {
    public AgreementStateEnum AgreementState;
    public AgreementTypeEnum AgreementType;
    public String AgreementURL;
}
