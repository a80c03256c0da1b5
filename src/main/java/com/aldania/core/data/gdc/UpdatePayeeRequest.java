/*
 * Request wrapping payee details; either constructor may be used.
 */
package com.aldania.core.data.gdc;

public class UpdatePayeeRequest {
    public UpdatePayeeRequest(){}

    public UpdatePayeeRequest(PayeeFields2 payeeInfo)
    {
        PayeeInfo = payeeInfo;
    }

    public PayeeFields2 PayeeInfo;
}
