/*
 * Gateway response to a check deposit that adds a submit status enum, an amount and a transaction
 * ID, with the funds-available and submit dates kept as strings.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.DepositCheckSubmitStatusEnum;

public class SubmitDepositCheckResponse extends GdcGatewayResponse {
    public DepositCheckSubmitStatusEnum status;
    public String fundsavailabledate;
    public String checksubmitdate;
    public String amount;
    public String transactionid;
}
