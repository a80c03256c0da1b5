/*
 * Request body carrying only the account reference id whose status is to be updated; the
 * constructor replaces the empty default.
 */
package com.aldania.core.data.gateway;

public class ACHPullUpdateStatusRequest {
    public String accountreferenceid = "";

    public ACHPullUpdateStatusRequest(String accountreferenceid) {
        this.accountreferenceid = accountreferenceid;
    }
}
