/*
 * Card validation request: card number, CVV, and expiration month and year, all strings.
 */
package com.aldania.core.data.gateway;

public class ValidateCardRequest {
    public String expirationyear;
    public String expirationmonth;
    public String cardnumber;
    public String cvv;
}
