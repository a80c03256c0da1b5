/*
 * Gateway response listing ACH transfers, plus a boxed flag, possibly null, for whether a
 * completed transfer exists.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.util.ArrayList;

public class GetACHTransactionHistoryResponse extends GdcGatewayResponse
{
    public ArrayList<ACHTransfer> transfers;
    public Boolean hascompletedtransfer;
}
