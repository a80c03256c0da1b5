/*
 * Response listing the account's agreements as AccountAgreementFields entries.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class AccountAgreementResponse extends GdcResponse {
    public GDArray<AccountAgreementFields> Agreements;
}
