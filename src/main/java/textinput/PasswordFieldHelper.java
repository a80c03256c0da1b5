/*
 * Subclass of InputSecurityHelper with a protected constructor. Its static apply is inherited.
 */
package textinput;

/**
 * Masks what is typed into a secret field (security.InputSecurityHelper).
 */
public class PasswordFieldHelper extends security.InputSecurityHelper {

    protected PasswordFieldHelper() {
    }
}
