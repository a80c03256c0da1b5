/*
 * Gateway response to starting an ACH transfer, giving a status string and a reauthentication
 * public key.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class ACHInitiateResponse extends GdcGatewayResponse {
    public String initiateachtransferstatus = "";
    public String reauthenticationpublickey = "";
}
