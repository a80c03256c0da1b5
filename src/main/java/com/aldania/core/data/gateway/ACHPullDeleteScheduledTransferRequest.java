/*
 * Request body naming the ACH schedule id to delete; the constructor replaces the empty default.
 */
package com.aldania.core.data.gateway;

public class ACHPullDeleteScheduledTransferRequest {
    public String achscheduleid = "";

    public ACHPullDeleteScheduledTransferRequest(String achscheduleid) {
        this.achscheduleid = achscheduleid;
    }
}
