/*
 * Unchecked exception with a fixed message, so callers need not declare it.
 */
package exceptions;

/**
 * Thrown for a chat page type PageFragments does not know.
 */
public class UnknownPageTypeException extends RuntimeException {
    public UnknownPageTypeException() {
        super("Unknown page type");
    }
}
