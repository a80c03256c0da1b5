/*
 * Response flags for email and phone code verification.
 */
package com.aldania.core.data.gdc;

public class VerificationCodeCheckResponse extends GdcResponse {
    public boolean IsEmailCodeVerified;
    public boolean IsPhoneCodeVerified;
}
