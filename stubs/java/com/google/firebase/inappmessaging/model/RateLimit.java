// Stand-in for Firebase In-App Messaging's rate limit: at most limit events per timeToLiveMillis.
package com.google.firebase.inappmessaging.model;

public class RateLimit {
    public final String limiterKey;
    public final long limit;
    public final long timeToLiveMillis;

    public RateLimit(String limiterKey, long limit, long timeToLiveMillis) {
        this.limiterKey = limiterKey;
        this.limit = limit;
        this.timeToLiveMillis = timeToLiveMillis;
    }
}
