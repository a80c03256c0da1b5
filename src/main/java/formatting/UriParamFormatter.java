/*
 * Thin wrapper over String.format that fixes the locale; a bad pattern still throws
 * IllegalFormatException.
 */
package formatting;

import java.util.Locale;

/**
 * Fills a request path pattern, with plain ASCII digits whatever the device locale.
 */
public final class UriParamFormatter {

    private UriParamFormatter() {
    }

    public static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }
}
