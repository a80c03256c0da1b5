/*
 * Gateway response returning the ACH link token in a capitalized field name.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class GetACHLinkTokenResponse extends GdcGatewayResponse
{
    public String LinkToken;
}
