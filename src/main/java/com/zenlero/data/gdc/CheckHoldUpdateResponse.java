package com.zenlero.data.gdc;

/**
 * FailedReason is boxed, so it is null when no reason is present.
 */
public class CheckHoldUpdateResponse extends GdcResponse
{
    // The server-assigned transaction ID (Transaction Reference ID).
    public String TransactionReferenceID;

    // The reason that the Transaction was declined or returned
    public Integer FailedReason;
}
