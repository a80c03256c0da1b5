// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): reports go
// to the device log; no network.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    public boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Kept only in memory; Crashlytics itself persists this setting across app launches.
        collectionEnabled = enabled;
    }

    public void log(String message) {
        Log.d("Crashlytics", message);
    }

    public void recordException(Throwable error) {
        Log.w("Crashlytics", "non-fatal", error);
    }

    public void setCustomKey(String key, String value) {
        Log.d("Crashlytics", key + "=" + value);
    }
}
