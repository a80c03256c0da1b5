// Stand-in for Firebase In-App Messaging's rate limit proto: counters per limiter key.
package com.google.firebase.inappmessaging.internal;

import java.util.HashMap;
import java.util.Map;

public final class RateLimitProto {
    private RateLimitProto() {
    }

    public static class Counter {
        public final long value;
        public final long startTimeEpoch;

        public Counter(long value, long startTimeEpoch) {
            this.value = value;
            this.startTimeEpoch = startTimeEpoch;
        }
    }

    public static class RateLimit {
        public final Map<String, Counter> limits;

        public RateLimit(Map<String, Counter> limits) {
            this.limits = new HashMap<>(limits);
        }
    }
}
