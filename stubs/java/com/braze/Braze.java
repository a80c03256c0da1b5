// Stand-in for the Braze SDK entry point (com.braze.Braze): keeps the configuration, the current
// user and custom events in memory and logs them; no network.
package com.braze;

import android.content.Context;
import android.util.Log;

import com.braze.configuration.BrazeConfig;
import com.braze.models.outgoing.BrazeProperties;

public class Braze {
    static Braze instance;
    static boolean enabled = true;
    static BrazeConfig config;

    public final Context context;
    BrazeUser currentUser;

    Braze(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Braze getInstance(Context context) {
        if (instance == null) {
            instance = new Braze(context);
        }
        return instance;
    }

    public static void enableSdk(Context context) {
        enabled = true;
    }

    public static boolean configure(Context context, BrazeConfig brazeConfig) {
        config = brazeConfig;
        return true;
    }

    public static BrazeConfig getConfig() {
        return config;
    }

    public void changeUser(String userId) {
        if (userId != null && !userId.isEmpty() && (currentUser == null || !userId.equals(currentUser.getUserId()))) {
            currentUser = new BrazeUser(userId);
        }
    }

    public BrazeUser getCurrentUser() {
        // Stays null until changeUser gets a non-empty id, whereas Braze returns an anonymous user
        // before then.
        return currentUser;
    }

    /** No push service here, so no token is ever registered. */
    public String getRegisteredPushToken() {
        return null;
    }

    public void logCustomEvent(String eventName, BrazeProperties properties) {
        if (enabled) {
            Log.i("Braze", "event " + eventName + (properties == null ? "" : " " + properties));
        }
    }

    public void logCustomEvent(String eventName) {
        logCustomEvent(eventName, null);
    }
}
