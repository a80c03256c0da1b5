/*
 * Deposit response that adds a card identifier to the common GdcResponse fields.
 */
package com.aldania.core.data.gdc;

public class DepositExternalFundingResponse extends GdcResponse {
    public String CardID;
}
