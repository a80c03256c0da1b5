/*
 * Card activation request carrying PIN, account ID, expiration and CVV, all as strings.
 */
package com.zenlero.data.gdc;

public class CardActivateRequest
{
    public String ATMPin;
    public String AccountID;
    public String CardExpiration;
    public String CVV;
}
