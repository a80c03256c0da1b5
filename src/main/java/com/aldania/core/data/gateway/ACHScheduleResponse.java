/*
 * Gateway response to creating an ACH schedule, returning the new schedule key with a status
 * string and a reauthentication public key.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class ACHScheduleResponse extends GdcGatewayResponse {
    public int achtransferschedulekey;
    public String initiateachtransferstatus = "";
    public String reauthenticationpublickey = "";
}
