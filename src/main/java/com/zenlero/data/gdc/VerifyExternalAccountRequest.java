package com.zenlero.data.gdc;

import com.zenlero.data.Money;

/**
 * The two deposit amounts are sent so the server can match them against the external account.
 */
public class VerifyExternalAccountRequest
{
	public String AccountID; // Id of the account
	public String ExternalAccountID; // Id of the External account
	public Money Deposit1; // amount of the first deposit
	public Money Deposit2; // amount of the second deposit
}
