/*
 * Email and phone values with their verification codes.
 */
package com.aldania.core.data.gdc;

public class VerificationCodeCheckRequest {
    public String Email;
    public String EmailCode;
    public String Phone;
    public String PhoneCode;
}
