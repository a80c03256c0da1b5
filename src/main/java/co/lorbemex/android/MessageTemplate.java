/*
 * Holds the typed text in one mutable field that starts as an empty string.
 */
package co.lorbemex.android;

/** The text the caller typed in the text smart action, put in the pre-session e-mail. */
public class MessageTemplate {
    public String text = "";
}
