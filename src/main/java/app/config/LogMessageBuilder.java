/*
 * The six alias methods all forward to begin, which wraps the text in a new StringBuilder, so each
 * call gets its own builder to append to.
 */
package app.config;

/**
 * Starts a StringBuilder holding the given text, for building log lines and other strings
 * piecewise; each name is one way the code asks for it.
 */
public final class LogMessageBuilder {

    private LogMessageBuilder() {
    }

    public static StringBuilder begin(String text) {
        // String.valueOf turns a null text into the four letters "null", so a null input starts
        // the builder with that word instead of failing.
        return new StringBuilder(String.valueOf(text));
    }

    public static StringBuilder create(String text) {
        return begin(text);
    }

    public static StringBuilder start(String text) {
        return begin(text);
    }

    public static StringBuilder startWith(String text) {
        return begin(text);
    }

    public static StringBuilder from(String text) {
        return begin(text);
    }

    public static StringBuilder of(String text) {
        return begin(text);
    }

    public static StringBuilder newBuilder(String text) {
        return begin(text);
    }
}
