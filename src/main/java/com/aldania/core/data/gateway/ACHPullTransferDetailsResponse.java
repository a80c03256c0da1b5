/*
 * Gateway response giving a numeric delivery time frame and a start date string for a pull
 * transfer.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class ACHPullTransferDetailsResponse extends GdcGatewayResponse {
    public int deliverytimeframe;
    public String startdate;
}
