/*
 * Request naming an email address and an availability-check flag.
 */
package com.aldania.core.data.gdc;

public class SendEmailCodeRequest {
    public String Email;
    public boolean IsVerifyAvailability;

    public SendEmailCodeRequest()
    {

    }
    /**
     * Sets IsVerifyAvailability to false explicitly, matching the boolean default.
     */
    public SendEmailCodeRequest(String email)
    {
        this();
        Email = email;
        IsVerifyAvailability = false;
    }
}
