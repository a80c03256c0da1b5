/*
 * Request body pairing an entered MFA code with its tracking id; the constructor takes the
 * tracking id first.
 */
package com.aldania.core.data.gateway;

public class AccountVerifyMFACodeRequest {
    public String mfacode;
    public String trackingid;

    public AccountVerifyMFACodeRequest(String trackingId, String mfaCode) {
        this.trackingid = trackingId;
        this.mfacode = mfaCode;
    }
}
