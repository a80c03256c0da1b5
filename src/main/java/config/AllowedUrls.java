/*
 * Exposes BrazeSettings.allowedUrls as a constant array under the config package.
 */
package config;

import app.config2.BrazeSettings;

/**
 * URL prefixes the in-app web pages may open: the settings' allowed URLs (BrazeSettings).
 */
public final class AllowedUrls {

    /**
     * This is the same array object, not a copy, so changes to its elements show through both
     * names.
     */
    public static final String[] prefixes = BrazeSettings.allowedUrls;

    private AllowedUrls() {
    }
}
