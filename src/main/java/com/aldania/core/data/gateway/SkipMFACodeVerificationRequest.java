/*
 * Request fields for skipping MFA code verification: device fingerprint, client version and
 * registration token.
 */
package com.aldania.core.data.gateway;

public class SkipMFACodeVerificationRequest {
    public String devicefingerprint;
    public String clientversion;
    public String registrationtoken;
}
