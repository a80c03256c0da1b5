/*
 * Final refund request with card details (PAN, CVV, Pin), holder name and address, and a reason
 * with comments, all as strings.
 */
package com.aldania.core.data.gdc;

public final class RegistrationRequestRefundRequest {
    public String Address1;
    public String Address2;
    public String CVV;
    public String City;
    public String Comments;
    public String FirstName;
    public String LastName;
    public String PAN;
    public String Pin;
    public String RefundReason;
    public String State;
    public String ZipCode;
}
