/*
 * Response giving the count and total amount of pending P2P items.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;

public class GetAllPendingP2PSummaryResponse extends GdcResponse {

	public int   PendingP2PCount;
	public Money PendingTotalAmount;

}
