/*
 * Response payload extending GdcResponse that holds the list of account records returned by a
 * summary request.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class AccountSummaryResponse extends GdcResponse {
    public ArrayList<AccountFields> Accounts;
}
