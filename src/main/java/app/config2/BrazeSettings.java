/*
 * Static configuration constants: an allowed URL list, a version number, and a configuration
 * object built once, at class initialization, from a key, a sender id and a host.
 */
package app.config2;

import com.aldania.core.data.BrazeConfiguration;

public class BrazeSettings extends BrazeDefaults {
public static final String[] allowedUrls = {
"https://www.example-finance.example"
};

public static final Integer version = 2;

public static final BrazeConfiguration brazeConfig =
     new BrazeConfiguration("YOUR_BRAZE_API_KEY", "YOUR_SENDER_ID", "sdk.iad-05.braze.com");

static {
     new BrazeConfiguration("YOUR_SECONDARY_BRAZE_API_KEY", "YOUR_SECONDARY_SENDER_ID", "sdk.iad-05.braze.com");
}
}
