// Stand-in for Firebase Remote Config settings (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public final long minimumFetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(long interval) {
        minimumFetchIntervalInSeconds = interval;
    }

    public static class Builder {
        long interval = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // A negative value is kept; the real builder throws IllegalArgumentException.
            interval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(interval);
        }
    }
}
