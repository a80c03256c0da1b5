/*
 * Response to claiming all pending P2P transfers, giving how many were claimed and their total
 * amount.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class ClaimAllPendingP2PTransferResponse extends GdcResponse {
    public int ClaimedP2PCount;
    public Money ClaimedTotalAmount;
}
