/*
 * Response listing external bank accounts with an integer bank-transfer user status.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class GetExternalAccountsResponse extends GdcResponse {

	public int                           BankTransferUserStatus;
	public ArrayList<ExternalAccount>    ExternalBankAccounts;

}
