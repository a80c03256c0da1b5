/*
 * Static helper that switches an input's display to the platform password transformation. Only the
 * display changes; the typed text itself does not.
 */
package security;

import android.text.method.PasswordTransformationMethod;

import com.aldania.core.extension.ZenleRoTextInput;

/**
 * Masks what is typed into a secret field (password or PIN) with dots.
 */
public class InputSecurityHelper {

    protected InputSecurityHelper() {
    }

    public static void apply(ZenleRoTextInput input) {
        // getInstance returns the platform's shared instance, so no new object is created for each
        // field.
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
