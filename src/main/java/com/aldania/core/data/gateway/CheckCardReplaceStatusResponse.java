/*
 * Gateway response with one flag telling whether the card has been reported.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class CheckCardReplaceStatusResponse extends GdcGatewayResponse {
    public boolean Reported;
}
