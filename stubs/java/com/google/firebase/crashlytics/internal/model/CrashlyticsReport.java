// Stand-in for Crashlytics' report model: only its custom attribute (a key and value).
package com.google.firebase.crashlytics.internal.model;

public class CrashlyticsReport {
    /**
     * Concrete here; Crashlytics' own one is abstract.
     */
    public static class CustomAttribute {
        final String key;
        final String value;

        public CustomAttribute(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
