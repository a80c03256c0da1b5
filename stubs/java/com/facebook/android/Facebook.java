// Stand-in for com.facebook.android.Facebook (the Facebook SDK): holds an app id and an access
// token with its expiry; a session is valid while it has a token that has not expired.
package com.facebook.android;

public class Facebook {
    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        // The Facebook SDK throws IllegalArgumentException for a null app id; this stub keeps it.
        this.appId = appId;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** A token that never expires has an expiry of 0. */
    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }
}
