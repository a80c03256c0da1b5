package com.aldania.core.data.gateway;

/**
 * Body of the account migration status request; it carries no fields, the session names the account.
 */
public class AccountMigrationStatusRequest
{
}
