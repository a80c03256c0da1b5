// Stand-in for Twilio Conversations' User: an identity known to the client.
package com.twilio.conversations;

public class User {
    public enum UpdateReason { FRIENDLY_NAME, ATTRIBUTES, REACHABILITY_ONLINE, REACHABILITY_NOTIFIABLE }

    public final String identity;
    public boolean online;
    public boolean subscribed;

    public User(String identity) {
        this.identity = identity;
    }

    public String getIdentity() { return identity; }
    public boolean isOnline() { return online; }
    public boolean isSubscribed() { return subscribed; }
}
