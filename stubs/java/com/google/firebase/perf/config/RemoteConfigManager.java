// Stand-in for Firebase Performance's remote config reader: b (shrunk) notes a failed fetch.
package com.google.firebase.perf.config;

import android.util.Log;

public class RemoteConfigManager {
    public volatile boolean fetchFailed;

    public static void b(RemoteConfigManager manager, Exception error) {
        manager.fetchFailed = true;
        Log.w("FirebasePerf", "remote config fetch failed", error);
    }
}
