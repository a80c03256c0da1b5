/*
 * An empty subclass that gives InputSecurityHelper's static methods a second name.
 */
package inputhelper;

/**
 * Masks what is typed into a secret field (security.InputSecurityHelper).
 */
public class InputTypeHelper extends security.InputSecurityHelper {

    protected InputTypeHelper() {
    }
}
