// Stand-in for a reCAPTCHA action (com.google.android.gms.recaptcha.RecaptchaAction).
package com.google.android.gms.recaptcha;

public class RecaptchaAction {
    public final RecaptchaActionType type;

    public RecaptchaAction(RecaptchaActionType type) {
        this.type = type;
    }
}
