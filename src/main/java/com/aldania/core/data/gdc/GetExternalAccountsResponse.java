/*
 * Extends the common response with an int user status and external accounts.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetExternalAccountsResponse extends GdcResponse {
    public int BankTransferUserStatus;
    public ArrayList<ExternalAccount>ExternalBankAccounts;
}
