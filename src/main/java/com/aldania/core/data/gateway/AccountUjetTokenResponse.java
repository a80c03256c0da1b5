package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * Answer to the support call token request.
 */
public class AccountUjetTokenResponse extends GdcGatewayResponse
{
}
