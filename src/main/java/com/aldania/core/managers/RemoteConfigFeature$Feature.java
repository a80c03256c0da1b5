/*
 * Each constant's remote-config key is its exact declared name from name(), so renaming a
 * constant, even changing its case, changes which key is read.
 */
package com.aldania.core.managers;

/**
 * Remote-config feature switches read under their own keys (the constant's name), besides the
 * numbered ones of RemoteConfigFeature.isFeatureEnabled.
 */
public enum RemoteConfigFeature$Feature {
    Card_AllowTracking,
    Salesforce_PushEnabled;

    /** The remote-config key of the switch. */
    public String key() {
        return name();
    }
}
