package app.config;

import com.aldania.core.network.ServerConfig;
import com.aldania.core.platform.BuildConstants;

/**
 * The app's fixed settings: the version it reports to the gateway and the URL prefixes the in-app
 * web pages may open (the service's own sites).
 */
public final class AppConfig {

    public static final String applicationVersion = BuildConstants.buildNumber;

    public static final String[] allowedUrls = {
            ServerConfig.getInstance().fields[0].partnerUrl,
            ServerConfig.getInstance().fields[0].secureUrl,
    };

    private AppConfig() {
    }
}
