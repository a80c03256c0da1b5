/*
 * Response that wraps the nested AccountFields balance block.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class AccountBalanceInfoResponse extends GdcResponse {
    public AccountFields.AccountBalanceFields Balances;
    public Money getAvailableBalance() {
        // Returns null when either the block or its available entry is missing; otherwise it
        // returns that entry's Money.
        if(Balances != null && Balances.AvailableBalance != null) {
            return Balances.AvailableBalance.Amount();
        }
        return null;
    }
}
