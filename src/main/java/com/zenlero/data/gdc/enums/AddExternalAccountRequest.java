package com.zenlero.data.gdc.enums;

/**
 * Details sent to link an external bank account to the account named by AccountID.
 */
public class AddExternalAccountRequest
{
	public String AccountID; // Id of the account
	public String AccountNumber; // Account number of the External account
	public String RoutingNumber; // Routing number of the External account
	public ExternalBankAccountType AccountType; // type of the External account
	public String NickName; // nickname of the External account
}
