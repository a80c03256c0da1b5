/*
 * Gives the companion of AppLifecycle a second name; both names point to the same object.
 */
package co.lorbemex.android;

/** The start's preferences under the name some callers use; see {@link AppLifecycle}. */
public final class PreferencesProvider {
    public static final AppLifecycle.Companion Companion = AppLifecycle.Companion;

    private PreferencesProvider() {
    }
}
