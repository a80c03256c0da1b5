/*
 * Gateway response carrying a single sign-on token that defaults to an empty string.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class GetSSOTokenResponse extends GdcGatewayResponse
{
    public String singlesignontoken = "";
}
