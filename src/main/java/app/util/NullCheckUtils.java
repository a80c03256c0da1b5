/*
 * Adds nothing; the protected constructor lets only subclasses and code in this package create it.
 */
package app.util;

/**
 * The null checks of checks.NullCheckUtils, under this package.
 */
public class NullCheckUtils extends checks.NullCheckUtils {

    protected NullCheckUtils() {
    }
}
