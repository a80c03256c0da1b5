// Stand-in for the reCAPTCHA entry point (com.google.android.gms.recaptcha.Recaptcha).
package com.google.android.gms.recaptcha;

import android.content.Context;

public final class Recaptcha {
    static final RecaptchaClient client = new RecaptchaClient();

    private Recaptcha() {
    }

    public static RecaptchaClient getClient(Context context) {
        return client;
    }
}
