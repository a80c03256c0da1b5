/*
 * Request body asking for an MFA code to be sent to a phone number, tagged with a numeric event
 * type key.
 */
package com.aldania.core.data.gateway;

public class AccountSendMFACodeRequest {
    public int eventtypekey;
    public String phonenumber;

    public AccountSendMFACodeRequest(int eventTypeKey, String phoneNumber) {
        this.eventtypekey = eventTypeKey;
        this.phonenumber = phoneNumber;
    }
}
