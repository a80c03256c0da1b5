/*
 * A second alias of BrazeSettings.allowedUrls, beside AllowedUrls.prefixes.
 */
package config;

import app.config2.BrazeSettings;

/**
 * The settings' allowed URLs (BrazeSettings) under this name.
 */
public final class AppSettings {

    /**
     * The value is read once, when this class initializes; a later reassignment of
     * BrazeSettings.allowedUrls is not seen here.
     */
    public static final String[] allowedUrls = BrazeSettings.allowedUrls;

    private AppSettings() {
    }
}
