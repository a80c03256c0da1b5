// Stand-in for the analytics helper com.flurry.sdk.EventTracker (the named form of ei): no network.
package com.flurry.sdk;

import java.util.Map;

public final class EventTracker {
    private EventTracker() {
    }

    public static void logEvent(String event, Map<String, ?> params) {
        ei.H(event, params);
    }
}
