// Stand-in for a reCAPTCHA client handle (com.google.android.gms.recaptcha.RecaptchaHandle).
package com.google.android.gms.recaptcha;

public class RecaptchaHandle {
    final String siteKey;

    public RecaptchaHandle(String siteKey) {
        this.siteKey = siteKey;
    }

    public String getSiteKey() {
        return siteKey;
    }
}
