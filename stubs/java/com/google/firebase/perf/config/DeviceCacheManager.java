// Stand-in for Firebase Performance's settings cache: a (shrunk) opens its preferences for a context.
package com.google.firebase.perf.config;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceCacheManager {
    public volatile SharedPreferences preferences;

    public static void a(DeviceCacheManager manager, Context context) {
        if (manager.preferences == null && context != null) {
            manager.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE);
        }
    }
}
