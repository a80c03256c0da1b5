/*
 * Single-method callback; hasText is passed alongside the length.
 */
package listener;

/**
 * Told by InputLimitConstraintLayout as the text of its input changes: whether there is text, and
 * its length.
 */
public interface InputLengthListener {

    void onInputLengthChanged(boolean hasText, int length);
}
