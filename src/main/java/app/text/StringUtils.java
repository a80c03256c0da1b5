/*
 * One static helper that takes Kotlin's startsWith arguments together with a mask of the arguments
 * left at their defaults.
 */
package app.text;

/**
 * String checks the chat code calls in the form Kotlin's default-argument helpers take.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Whether {@code s} starts with {@code prefix}. Bit 2 of {@code defaults} set means
     * {@code ignoreCase} was not given and takes its default, false.
     */
    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int defaults) {
        if ((defaults & 2) != 0) {
            ignoreCase = false;
        }
        // regionMatches compares prefix.length() characters from index 0 of both strings and
        // returns false when s is shorter; for example, s "Hello", prefix "he" and defaults 2 give
        // false, while ignoreCase true with defaults 0 gives true.
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
