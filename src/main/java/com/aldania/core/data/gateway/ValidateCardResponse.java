/*
 * Gateway response to card validation that adds an access token and an authentication level.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;

public class ValidateCardResponse extends GdcGatewayResponse {
    public String accesstoken;
    public AuthenticationLevel authenticationlevel;
}
