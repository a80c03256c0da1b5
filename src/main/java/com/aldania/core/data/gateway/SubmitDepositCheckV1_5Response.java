/*
 * Check deposit response with no status field; the dates and amount arrive as strings alongside a
 * transaction ID.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class SubmitDepositCheckV1_5Response extends GdcGatewayResponse {
    public String fundsavailabledate;
    public String depositdate;
    public String amount;
    public String transactionid;
}
