/*
 * Gateway response carrying a single dispute URL, which is null when absent.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class GetDisputeLinkResponse extends GdcGatewayResponse
{
    public String url;
}
