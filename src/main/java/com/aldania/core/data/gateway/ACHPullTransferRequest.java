/*
 * Request body for an ACH pull transfer, built in one step from a Money amount, the linked account
 * reference id and a verification id, each stored as passed.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;

public class ACHPullTransferRequest {
    public Money amount;

    public String accountreferenceid;

    public String verificationid;

    public ACHPullTransferRequest(Money amount, String accountreferenceid, String verificationid) {
        this.amount = amount;
        this.accountreferenceid = accountreferenceid;
        this.verificationid = verificationid;
    }
}
