// Stand-in for a reCAPTCHA result (com.google.android.gms.recaptcha.RecaptchaResultData).
package com.google.android.gms.recaptcha;

public class RecaptchaResultData {
    final String token;

    public RecaptchaResultData(String token) {
        this.token = token;
    }

    public String getTokenResult() {
        return token;
    }
}
