/*
 * GdcResponse that carries the account's agreements as a GDArray of AccountAgreementFields.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class AccountAgreementResponse extends GdcResponse {
    public GDArray<AccountAgreementFields> Agreements;
}
