/*
 * Extends the common response with a pending P2P count and the total Money amount.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class GetAllPendingP2PSummaryResponse extends GdcResponse {
    public int PendingP2PCount;         //pending P2P
    public Money PendingTotalAmount;    //pending amount
}
