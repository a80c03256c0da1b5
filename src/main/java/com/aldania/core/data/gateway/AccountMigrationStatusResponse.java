package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/**
 * Answer to the account migration status request; the result is read from the response codes.
 */
public class AccountMigrationStatusResponse extends GdcGatewayResponse
{
}
