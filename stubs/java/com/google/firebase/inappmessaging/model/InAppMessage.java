// Stand-in for Firebase In-App Messaging's message.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
    public final String campaignId;
    public final Action action;

    public InAppMessage(String campaignId, Action action) {
        this.campaignId = campaignId;
        this.action = action;
    }
}
