/*
 * Holds a kind, a token and a numeric level. The factory create picks the level from the kind only
 * when a token is present; otherwise token stays null and level stays 0.
 */
package com.aldania.core.service.recaptcha;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.aldania.core.util.LptUtil;

public class RecaptchaArgs {
    public int kind;
    public String token;
    public int level;

    public RecaptchaArgs(int kind, String token, int level) {
        this.kind = kind;
        this.token = token;
        this.level = level;
    }

    public RecaptchaArgs(int kind) {
        this.kind = kind;
    }

    /**
     * When LptUtil.isNullOrEmpty(token) holds, the result carries only the kind. Otherwise the
     * value of e_2.j(kind) selects level 1 to 5, and cases 3 and 5 share level 4. For example,
     * case 4 yields level 5, and any unlisted value falls back to the kind-only instance.
     */
    public static RecaptchaArgs create(@NonNull int kind, String token) {
        if (LptUtil.isNullOrEmpty(token)) {
            return new RecaptchaArgs(kind);
        }
        switch (e_2.j(kind)) {
            case 0:
                return new RecaptchaArgs(kind, token, 1);
            case 1:
                return new RecaptchaArgs(kind, token, 2);
            case 2:
                return new RecaptchaArgs(kind, token, 3);
            case 3:
            case 5:
                return new RecaptchaArgs(kind, token, 4);
            case 4:
                return new RecaptchaArgs(kind, token, 5);
        }
        return new RecaptchaArgs(kind);
    }
}
