/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package co.lorbemex.android;

/** Thrown when the SDK is used before it is set up. */
public class UjetException extends RuntimeException {
    public UjetException(String message) {
        super(message);
    }
}
