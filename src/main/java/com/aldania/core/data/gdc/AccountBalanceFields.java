/*
 * Account ID and available balance, with copy() returning a duplicate.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.extension.Copyable;

public class AccountBalanceFields implements Copyable<AccountBalanceFields> {
    public String AccountID;
    public Money AvailableBalance;

    @Override
    public AccountBalanceFields copy() {
        // Shallow copy: the result references the same Money instance as the original rather than
        // a new one.
        AccountBalanceFields result = new AccountBalanceFields();
        result.AccountID = this.AccountID;
        result.AvailableBalance = this.AvailableBalance;
        return result;
    }
}
