/*
 * Card activation request holding the account ID, expiration, ATM PIN and CVV as strings.
 */
package com.aldania.core.data.gdc;

public class CardActivateRequest {
    public String AccountID;
    public String CardExpiration;
    public String ATMPin;
    public String CVV;
}
