/*
 * Identity check request built from the last four SSN digits and a CVV, both set by the
 * constructor.
 */
package com.aldania.core.data.gateway;

public class VerifyUserIdentityRequest {
    public String last4ssn;
    public String cvv;

    public VerifyUserIdentityRequest(String last4ssn, String cvv) {
        this.last4ssn = last4ssn;
        this.cvv = cvv;
    }
}
