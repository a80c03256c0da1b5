// Stand-in for Firebase In-App Messaging's message action (a link).
package com.google.firebase.inappmessaging.model;

public class Action {
    public final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
