package com.zenlero.data.gdc;

/**
 * @details Gets the balance for an account.
 */
public class AccountBalanceResponse extends GdcResponse {
    /**
     * This is the balance object for the one account asked about.
     */
    public AccountBalanceFields Balance;
}
