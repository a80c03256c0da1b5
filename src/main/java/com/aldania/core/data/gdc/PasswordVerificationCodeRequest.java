/*
 * Request holding one password; the no-argument constructor leaves it null for later assignment.
 */
package com.aldania.core.data.gdc;

public class PasswordVerificationCodeRequest {
    public String Password;

    public PasswordVerificationCodeRequest() {
    }

    public PasswordVerificationCodeRequest(String password) {
        this.Password = password;
    }
}
