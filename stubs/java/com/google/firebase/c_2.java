// Stand-in for the shrunk listener holder com.google.firebase.c_2: C keeps the reCAPTCHA handle that
// the client's init gives (in RecaptchaManager.handle), D logs an init failure.
package com.google.firebase;

import android.util.Log;

import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class c_2 {
    public static final OnSuccessListener<RecaptchaHandle> C = handle -> {
        try {
            Class.forName("com.aldania.core.managers.RecaptchaManager").getField("handle").set(null, handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    };

    public static final OnFailureListener D = e -> Log.e("reCAPTCHA", "init failed", e);

    private c_2() {
    }
}
