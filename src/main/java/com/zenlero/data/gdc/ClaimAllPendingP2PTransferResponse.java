package com.zenlero.data.gdc;

import com.zenlero.data.Money;

/**
 * Totals of claimed pending transfers, as an amount and a count.
 */
public class ClaimAllPendingP2PTransferResponse extends GdcResponse
{
    // The total amount of claims;
    public Money ClaimedTotalAmount;

    // The total count of claims;
    public int ClaimedP2PCount;

}
