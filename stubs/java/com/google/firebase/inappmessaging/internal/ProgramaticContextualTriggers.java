// Stand-in for Firebase In-App Messaging's programmatic triggers: events go to the listener.
package com.google.firebase.inappmessaging.internal;

public class ProgramaticContextualTriggers {
    public interface Listener {
        void onEventTrigger(String event);
    }

    public Listener listener;

    public void triggerEvent(String event) {
        if (listener != null) {
            listener.onEventTrigger(event);
        }
    }
}
