/*
 * On construction, fills a property map with one deviceInfo entry that joins the device model,
 * Android release and SDK level, as in "M, 13/33".
 */
package com.aldania.core.util;

import android.os.Build;

import java.util.HashMap;

public class ProtectionUtils {
    public HashMap<String, String> mProperties = new HashMap<>();

    public static volatile ProtectionUtils instance;

    public ProtectionUtils() {
        String deviceInfo = Build.MODEL + ", " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
        mProperties.put("deviceInfo", deviceInfo);
    }
}
