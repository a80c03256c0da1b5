package config;

import app.config.AppConfig;

/**
 * URL prefixes the in-app web pages may open: AppConfig.allowedUrls.
 */
public final class AllowedUrls {

    public static final String[] prefixes = AppConfig.allowedUrls;

    private AllowedUrls() {
    }
}
