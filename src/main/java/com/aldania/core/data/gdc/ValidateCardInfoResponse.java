/*
 * Gateway response for card validation; IsValid is nullable, ShowRegNotification not.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class ValidateCardInfoResponse extends GdcGatewayResponse {
    public String PinNumber;
    public Money CardAmount;
    public Boolean IsValid;
    public boolean ShowRegNotification;
}
