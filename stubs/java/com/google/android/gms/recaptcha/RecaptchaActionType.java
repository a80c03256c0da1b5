// Stand-in for a reCAPTCHA action name (com.google.android.gms.recaptcha.RecaptchaActionType).
package com.google.android.gms.recaptcha;

public class RecaptchaActionType {
    public final String name;

    public RecaptchaActionType(String name) {
        this.name = name;
    }
}
