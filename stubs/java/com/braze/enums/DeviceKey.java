// Stand-in for Braze's device fields (com.braze.enums.DeviceKey) with their JSON keys.
package com.braze.enums;

public enum DeviceKey {
    ANDROID_VERSION("os_version"), CARRIER("carrier"), MODEL("model"), RESOLUTION("resolution"),
    LOCALE("locale"), NOTIFICATIONS_ENABLED("notifications_enabled"), GOOGLE_ADVERTISING_ID("google_ad_id"),
    AD_TRACKING_ENABLED("ad_tracking_enabled"), TIMEZONE("time_zone"), IS_BACKGROUND_RESTRICTED("is_background_restricted");

    private final String key;

    DeviceKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
