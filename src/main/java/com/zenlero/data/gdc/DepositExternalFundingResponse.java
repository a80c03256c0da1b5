package com.zenlero.data.gdc;

/**
 * Response to an external-card deposit; CardID is filled only when a new card was saved.
 */
public class DepositExternalFundingResponse extends GdcResponse {
	/**
	 * Identifier for the new card, if one was added.
	 */
	public String CardID;
}
