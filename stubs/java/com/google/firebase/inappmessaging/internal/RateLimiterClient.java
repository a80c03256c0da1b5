// Stand-in for Firebase In-App Messaging's rate limiter; counters are kept in memory. Shrunk lambdas:
// c tells whether a counter is still inside its window, d keeps new limits, g says whether the
// limits allow another event for the default key.
package com.google.firebase.inappmessaging.internal;

import com.google.firebase.inappmessaging.model.RateLimit;

import java.util.Collections;

public class RateLimiterClient {
    public RateLimitProto.RateLimit limits = new RateLimitProto.RateLimit(Collections.emptyMap());
    public RateLimit defaultLimit = new RateLimit("APP_FOREGROUND_ONE_PER_DAY", 1, 86400000L);

    public static boolean c(RateLimitProto.RateLimit limits, RateLimit limit, RateLimitProto.Counter counter) {
        return System.currentTimeMillis() - counter.startTimeEpoch <= limit.timeToLiveMillis;
    }

    public static void d(RateLimiterClient client, RateLimitProto.RateLimit limits) {
        client.limits = limits;
    }

    public static Boolean g(RateLimiterClient client, RateLimitProto.RateLimit limits) {
        RateLimitProto.Counter counter = limits.limits.get(client.defaultLimit.limiterKey);
        return counter == null || !c(limits, client.defaultLimit, counter) || counter.value < client.defaultLimit.limit;
    }
}
