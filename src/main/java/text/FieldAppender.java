/*
 * Chains three appends and returns the same builder. For example, value 5, quote ' and next ",
 * b='" add 5', b='.
 */
package text;

/**
 * Appends a field's value, its closing quote and the next field's label, for toString texts.
 */
public final class FieldAppender {

    private FieldAppender() {
    }

    public static StringBuilder append(StringBuilder builder, Object value, char quote, String next) {
        return builder.append(value).append(quote).append(next);
    }
}
