package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * Answer to the unmigrated-account check; the result is read from the response codes.
 */
public class AccountMigrateTsysStatusResponse extends GdcGatewayResponse
{
}
