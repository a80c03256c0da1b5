/*
 * Pairs an account id with its available balance and can copy itself.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.extension.Copyable;

public class AccountBalanceFields implements Copyable<AccountBalanceFields> {
    public String AccountID;
    public Money AvailableBalance;

    @Override
    public AccountBalanceFields copy() {
        // The copy is shallow, so it points at the same Money instance and changes to that Money
        // show in both objects.
        AccountBalanceFields newObj = new AccountBalanceFields();
        newObj.AccountID = AccountID;
        newObj.AvailableBalance = AvailableBalance;
        return newObj;
    }
}
