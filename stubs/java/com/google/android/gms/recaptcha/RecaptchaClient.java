// Stand-in for the reCAPTCHA client (com.google.android.gms.recaptcha.RecaptchaClient): no Google
// service here, so a token is a fresh local random value naming the action; the bank's check is
// the server's.
package com.google.android.gms.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class RecaptchaClient {
    public Task<RecaptchaHandle> init(String siteKey) {
        return Tasks.forResult(new RecaptchaHandle(siteKey));
    }

    public Task<RecaptchaResultData> execute(RecaptchaHandle handle, RecaptchaAction action) {
        if (handle == null) {
            return Tasks.forException(new IllegalStateException("reCAPTCHA not initialized"));
        }
        return Tasks.forResult(new RecaptchaResultData(action.type.name + "." + UUID.randomUUID()));
    }

    public Task<Boolean> close(RecaptchaHandle handle) {
        return Tasks.forResult(true);
    }
}
