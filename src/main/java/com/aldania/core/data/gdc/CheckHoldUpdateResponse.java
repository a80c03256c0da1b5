/*
 * Response to a check-hold update, with a transaction reference ID and an integer failure reason.
 */
package com.aldania.core.data.gdc;

public class CheckHoldUpdateResponse extends GdcResponse {
    public String TransactionReferenceID;
    public Integer FailedReason;
}
