/*
 * A second name for ServiceLocator. The private constructor blocks instances, so only the
 * inherited static providers are used.
 */
package co.lorbemex.android;

/**
 * The service locator under the name some callers use: the same static providers as
 * {@link ServiceLocator}.
 */
public final class Injection extends ServiceLocator {
    private Injection() {
    }
}
