/*
 * Extends the common response with card number, expiry and CVV, all as Strings.
 */
package com.aldania.core.data.gdc;

public class GetVirtualCardResponse extends GdcResponse
{
    public String PAN;
    public String ExpirationDate;
    public String CVV;
}
