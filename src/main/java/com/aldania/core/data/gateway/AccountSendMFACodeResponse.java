/*
 * Gateway response returning the tracking id that AccountVerifyMFACodeRequest later sends back.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class AccountSendMFACodeResponse extends GdcGatewayResponse {
    public String trackingid;
}
