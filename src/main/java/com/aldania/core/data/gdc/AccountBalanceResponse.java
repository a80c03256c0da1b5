/*
 * GdcResponse with one top-level AccountBalanceFields, not the nested AccountFields type.
 */
package com.aldania.core.data.gdc;

public class AccountBalanceResponse extends GdcResponse{
    public AccountBalanceFields Balance;
}
